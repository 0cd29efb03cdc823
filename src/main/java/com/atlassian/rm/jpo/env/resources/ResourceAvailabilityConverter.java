/*
 * Static-only helper that copies bridge availabilities into DefaultResourceAvailability values,
 * keeping their order.
 */
package com.atlassian.rm.jpo.env.resources;

import java.util.ArrayList;
import java.util.List;

public final class ResourceAvailabilityConverter
{
    private ResourceAvailabilityConverter()
    {
    }

    public static List<ResourceAvailability> fromApiEntity(
            final List<com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability> availabilities)
    {
        final List<ResourceAvailability> converted = new ArrayList<>(availabilities.size());
        for (final com.atlassian.rm.jpo.bridges.teams.api.resources.availability.ResourceAvailability availability
                : availabilities)
        {
            // Each element goes through the constructor's checks, so a single entry with its start
            // after its end throws IllegalArgumentException and no list is returned. An empty
            // input gives an empty list.
            converted.add(new DefaultResourceAvailability(availability.getWeeklyHours(), availability.getTitle(),
                    availability.getStart(), availability.getEnd()));
        }
        return converted;
    }
}
