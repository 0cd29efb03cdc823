/*
 * Immutable time span. ScheduleTeamInterval extends it, and SchedulingInput reuses team intervals
 * directly as member absence spans.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

/**
 * A span of time from start (inclusive) to end (exclusive), in epoch millis.
 */
public class ScheduleInterval
{
    private final long start;
    private final long end;

    public ScheduleInterval(final long start, final long end)
    {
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
}
