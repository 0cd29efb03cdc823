package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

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
        this.key = Objects.requireNonNull(key, "key");
        this.intervalAvailabilities = ImmutableList.copyOf(intervalAvailabilities);
        this.absenceIntervals = ImmutableList.copyOf(absenceIntervals);
    }

    /**
     * The item key of the resource.
     */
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

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof ScheduleResource))
        {
            return false;
        }
        final ScheduleResource that = (ScheduleResource) o;
        return key.equals(that.key) && intervalAvailabilities.equals(that.intervalAvailabilities)
                && absenceIntervals.equals(that.absenceIntervals);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(key, intervalAvailabilities, absenceIntervals);
    }
}
