/*
 * Converts the working intervals of a schedule team to and from JSON, copying start, end, capacity
 * and used capacity as they are.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeam;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeamInterval;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.stream.Collectors;

/**
 * JSON form of one interval of a team's schedule (a sprint or a working day): {"start", "end",
 * "capacity", "used"}.
 */
class GsonSolutionInterval implements GsonEntity
{
    @Expose private long start;
    @Expose private long end;
    @Expose private double capacity;
    @Expose private double used;

    private GsonSolutionInterval()
    {
        /* for Gson */
    }

    /**
     * Builds one JSON interval per team interval in the team's order, with used taken from the
     * used capacity. For example, capacity 5.0 with 3.5 used writes {"capacity": 5.0, "used":
     * 3.5}.
     */
    static List<GsonSolutionInterval> toJson(final ScheduleTeam team)
    {
        return team.getIntervals().stream().map(interval ->
        {
            final GsonSolutionInterval gson = new GsonSolutionInterval();
            gson.start = interval.getStart();
            gson.end = interval.getEnd();
            gson.capacity = interval.getCapacity();
            gson.used = interval.getUsedCapacity();
            return gson;
        }).collect(Collectors.toList());
    }

    ScheduleTeamInterval toSystem()
    {
        // Reverses toJson field by field, so a round trip gives back the same four values.
        return new ScheduleTeamInterval(start, end, capacity, used);
    }
}
