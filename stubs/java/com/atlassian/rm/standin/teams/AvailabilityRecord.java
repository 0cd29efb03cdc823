/*
 * Stand-in for the Team Management plugin (not available): a period (epoch millis, both ends
 * included) in which a stored resource works other weekly hours.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;

import java.util.Objects;
import java.util.Optional;

final class AvailabilityRecord implements ResourceAvailability
{
    private final double weeklyHours;
    private final Optional<String> title;
    private final long start;
    private final long end;

    AvailabilityRecord(final double weeklyHours, final Optional<String> title, final long start, final long end)
    {
        TeamsStore.requireOrdered(start, end);
        if (weeklyHours < 0)
        {
            throw new IllegalArgumentException("Weekly hours must not be negative.");
        }
        this.weeklyHours = weeklyHours;
        this.title = Objects.requireNonNull(title);
        this.start = start;
        this.end = end;
    }

    @Override
    public double getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    @Override
    public long getStart()
    {
        return start;
    }

    @Override
    public long getEnd()
    {
        return end;
    }
}
