/*
 * Member availability over a team's schedule. Entry i of the availability list belongs to interval
 * i of the team. SchedulingInput sets each entry to 0.0 or 1.0 and adds the interval to the
 * absences whenever it sets 0.0.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import java.util.List;

/**
 * A member of a team as the schedule sees them: their share of availability in each of the team's
 * intervals (1 is fully available) and the spans they are away.
 */
public final class ScheduleResource
{
    private final String key;
    private final List<Double> intervalAvailabilities;
    private final List<ScheduleInterval> absenceIntervals;

    public ScheduleResource(final String key, final List<Double> intervalAvailabilities,
                            final List<ScheduleInterval> absenceIntervals)
    {
        this.key = key;
        this.intervalAvailabilities = intervalAvailabilities;
        this.absenceIntervals = absenceIntervals;
    }

    public String getKey()
    {
        return key;
    }

    public List<Double> getIntervalAvailabilities()
    {
        return intervalAvailabilities;
    }

    public List<ScheduleInterval> getAbsenceIntervals()
    {
        return absenceIntervals;
    }
}
