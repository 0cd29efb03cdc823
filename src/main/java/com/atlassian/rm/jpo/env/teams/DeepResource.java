/*
 * Read view of one team member as a planning resource: the person, weekly hours and join and leave
 * dates where given, and the member's availability entries.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.List;
import java.util.Optional;

public interface DeepResource
{
    long getId();

    Person getPerson();

    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
