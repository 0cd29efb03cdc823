package com.atlassian.rm.jpo.core.scheduling.retrafo;

import java.util.Objects;

/**
 * One interval of a team's schedule (a sprint of a Scrum team, a working day of a Kanban team):
 * its time span, the capacity it offers and how much of it the schedule uses, both in the plan's
 * planning unit.
 */
public final class ScheduleTeamInterval
{
    private final long start;
    private final long end;
    private final double capacity;
    private final double usedCapacity;

    public ScheduleTeamInterval(final long start, final long end, final double capacity, final double usedCapacity)
    {
        this.start = start;
        this.end = end;
        this.capacity = capacity;
        this.usedCapacity = usedCapacity;
    }

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    public double getCapacity()
    {
        return capacity;
    }

    public double getUsedCapacity()
    {
        return usedCapacity;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof ScheduleTeamInterval))
        {
            return false;
        }
        final ScheduleTeamInterval that = (ScheduleTeamInterval) o;
        return start == that.start && end == that.end && Double.compare(capacity, that.capacity) == 0
                && Double.compare(usedCapacity, that.usedCapacity) == 0;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(start, end, capacity, usedCapacity);
    }
}
