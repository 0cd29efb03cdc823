/*
 * Estimation unit of a plan; isTimeBased separates Days and Hours from StoryPoints.
 */
package com.atlassian.rm.jpo.core.plan.data;

public enum PlanningUnit
{
    Days(true),
    Hours(true),
    StoryPoints(false);

    private final boolean timeBased;

    PlanningUnit(final boolean timeBased)
    {
        this.timeBased = timeBased;
    }

    public boolean isTimeBased()
    {
        return timeBased;
    }
}
