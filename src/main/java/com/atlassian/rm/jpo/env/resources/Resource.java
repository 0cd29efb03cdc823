package com.atlassian.rm.jpo.env.resources;

import java.util.List;
import java.util.Optional;

/**
 * A team membership of a person, referring to the person by id. Join and leave date are epoch
 * millis.
 */
public interface Resource
{
    long getId();

    long getPersonId();

    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
