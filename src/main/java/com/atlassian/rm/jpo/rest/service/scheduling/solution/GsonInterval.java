/*
 * Converts a time span between ScheduleInterval and JSON. TO_GSON maps it out, toSystem maps it
 * back, and both copy start and end unchanged.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleInterval;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

/**
 * JSON form of a span of time: {"start", "end"} in epoch millis.
 */
public class GsonInterval implements GsonEntity
{
    public static final Function<ScheduleInterval, GsonInterval> TO_GSON =
            interval -> new GsonInterval(interval.getStart(), interval.getEnd());

    /**
     * These are primitive longs, so a key missing from the JSON leaves the field at 0 instead of
     * null.
     */
    @Expose private long start;
    @Expose private long end;

    private GsonInterval()
    {
        /* for Gson */
    }

    private GsonInterval(final long start, final long end)
    {
        this.start = start;
        this.end = end;
    }

    ScheduleInterval toSystem()
    {
        return new ScheduleInterval(start, end);
    }
}
