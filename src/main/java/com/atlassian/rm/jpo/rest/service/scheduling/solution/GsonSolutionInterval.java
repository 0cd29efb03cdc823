package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeam;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeamInterval;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON form of one interval of a team's schedule (a sprint or a working day): {"start", "end",
 * "capacity", "used"}.
 */
class GsonSolutionInterval implements GsonEntity
{
    @Expose private Long start;
    @Expose private Long end;
    @Expose private Double capacity;
    @Expose private Double used;

    private GsonSolutionInterval()
    {
        /* for Gson */
    }

    private GsonSolutionInterval(final ScheduleTeamInterval interval)
    {
        this.start = interval.getStart();
        this.end = interval.getEnd();
        this.capacity = interval.getCapacity();
        this.used = interval.getUsedCapacity();
    }

    static List<GsonSolutionInterval> toJson(final ScheduleTeam team)
    {
        final List<GsonSolutionInterval> intervals = new ArrayList<>();
        for (ScheduleTeamInterval interval : team.getIntervals())
        {
            intervals.add(new GsonSolutionInterval(interval));
        }
        return intervals;
    }

    ScheduleTeamInterval toSystem()
    {
        return new ScheduleTeamInterval(start, end, capacity != null ? capacity : 0, used != null ? used : 0);
    }
}
