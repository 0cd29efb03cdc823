package com.atlassian.rm.jpo.env.resources;

import java.util.Optional;

/**
 * A period (epoch millis, both ends included) in which a resource works other weekly hours.
 */
public interface ResourceAvailability
{
    double getWeeklyHours();

    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
