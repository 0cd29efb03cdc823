/*
 * Immutable stored planned capacity row: its id, plan and team, iteration, scheduling mode,
 * planning unit and capacity amount.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class PlannedCapacity
{
    private final long id;
    private final long planId;
    private final long teamId;
    private final String iterationId;
    private final String schedulingMode;
    private final String planningUnit;
    private final double capacity;

    public PlannedCapacity(final long id, final long planId, final long teamId, final String iterationId,
                           final String schedulingMode, final String planningUnit, final double capacity)
            throws DataValidationException
    {
        this.id = id;
        this.planId = planId;
        this.teamId = teamId;
        // Only the three string fields are null-checked; the ids and capacity are primitives taken
        // as given, with no range check on capacity.
        this.iterationId = Validation.notNull(iterationId);
        this.schedulingMode = Validation.notNull(schedulingMode);
        this.planningUnit = Validation.notNull(planningUnit);
        this.capacity = capacity;
    }

    /**
     * The merging service turns this id into the item key with String.valueOf, e.g. 42 into "42".
     */
    public long getId()
    {
        return id;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getTeamId()
    {
        return teamId;
    }

    public String getIterationId()
    {
        return iterationId;
    }

    public String getSchedulingMode()
    {
        return schedulingMode;
    }

    public String getPlanningUnit()
    {
        return planningUnit;
    }

    public double getCapacity()
    {
        return capacity;
    }
}
