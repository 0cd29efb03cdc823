/*
 * Stand-in for the Team Management plugin (not available): a stored team membership
 * (resource) of a person; it is its own full description.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.resource.FullResourceDescription;
import com.atlassian.rm.teams.api.resource.availability.ResourceAvailability;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

final class ResourceRecord implements FullResourceDescription
{
    private final long id;
    private final long teamId;
    private final long personId;
    private final Optional<Double> weeklyHours;
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    private final List<ResourceAvailability> availabilities;

    ResourceRecord(final long id, final long teamId, final long personId, final Optional<Double> weeklyHours,
                   final Optional<Long> joinDate, final Optional<Long> leaveDate,
                   final List<AvailabilityRecord> availabilities)
    {
        this.id = id;
        this.teamId = teamId;
        this.personId = personId;
        this.weeklyHours = Objects.requireNonNull(weeklyHours);
        this.joinDate = Objects.requireNonNull(joinDate);
        this.leaveDate = Objects.requireNonNull(leaveDate);
        this.availabilities = ImmutableList.copyOf(availabilities);
        if (weeklyHours.isPresent() && weeklyHours.get() < 0)
        {
            throw new IllegalArgumentException("Weekly hours must not be negative.");
        }
        if (joinDate.isPresent() && leaveDate.isPresent())
        {
            TeamsStore.requireOrdered(joinDate.get(), leaveDate.get());
        }
    }

    long getId()
    {
        return id;
    }

    long getTeamId()
    {
        return teamId;
    }

    long getPersonId()
    {
        return personId;
    }

    @Override
    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public Optional<Long> getJoinDate()
    {
        return joinDate;
    }

    @Override
    public Optional<Long> getLeaveDate()
    {
        return leaveDate;
    }

    @Override
    public List<ResourceAvailability> getAvailabilities()
    {
        return availabilities;
    }
}
