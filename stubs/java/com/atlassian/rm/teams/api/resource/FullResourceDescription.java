/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): what a
 * team membership holds: weekly hours, join and leave date (epoch millis) and the periods of other
 * availability.
 */
package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;

import java.util.List;
import java.util.Optional;

public interface FullResourceDescription
{
    Optional<Double> getWeeklyHours();

    Optional<Long> getJoinDate();

    Optional<Long> getLeaveDate();

    List<ResourceAvailability> getAvailabilities();
}
