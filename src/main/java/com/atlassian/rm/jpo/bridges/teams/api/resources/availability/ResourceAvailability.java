/*
 * Weekly hours a resource offers between start and end, with an optional title.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources.availability;

import java.util.Optional;

public interface ResourceAvailability
{
    double getWeeklyHours();

    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
