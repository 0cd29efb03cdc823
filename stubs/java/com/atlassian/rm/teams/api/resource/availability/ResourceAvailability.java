/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * period (epoch millis, both ends included) in which a resource works other weekly hours.
 */
package com.atlassian.rm.teams.api.resource.availability;

import java.util.Optional;

public interface ResourceAvailability
{
    double getWeeklyHours();

    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
