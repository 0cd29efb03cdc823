package com.atlassian.rm.jpo.core.plan.data;

/**
 * The unit in which a plan's estimates and capacities are expressed.
 */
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

    /**
     * @return true for units of time, false for story points
     */
    public boolean isTimeBased()
    {
        return timeBased;
    }
}
