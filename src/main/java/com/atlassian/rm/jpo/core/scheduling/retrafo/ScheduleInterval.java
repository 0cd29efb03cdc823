package com.atlassian.rm.jpo.core.scheduling.retrafo;

import java.util.Objects;

/**
 * A span of time from start (inclusive) to end (exclusive), in epoch millis.
 */
public final class ScheduleInterval
{
    private final long start;
    private final long end;

    public ScheduleInterval(final long start, final long end)
    {
        if (end < start)
        {
            throw new IllegalArgumentException("An interval must not end before it starts: " + start + ".." + end);
        }
        this.start = start;
        this.end = end;
    }

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof ScheduleInterval && start == ((ScheduleInterval) o).start && end == ((ScheduleInterval) o).end;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(start, end);
    }
}
