/*
 * Immutable set of the five planned capacity fields held as ValueField objects; for each merged
 * item the service builds one from current values and one from originals.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultMergedPlannedCapacityDescription implements MergedPlannedCapacityDescription
{
    /**
     * None of these fields is null after construction, because the constructor rejects a null for
     * any of them.
     */
    private final ValueField<String> teamKey;
    private final ValueField<String> iterationId;
    private final ValueField<String> schedulingMode;
    private final ValueField<String> planningUnit;
    private final ValueField<Double> capacity;

    public DefaultMergedPlannedCapacityDescription(final ValueField<String> teamKey,
                                                   final ValueField<String> iterationId,
                                                   final ValueField<String> schedulingMode,
                                                   final ValueField<String> planningUnit,
                                                   final ValueField<Double> capacity) throws DataValidationException
    {
        // Checks run in field order, so the first null argument is the one that throws
        // DataValidationException, and no object is created.
        this.teamKey = Validation.notNull(teamKey);
        this.iterationId = Validation.notNull(iterationId);
        this.schedulingMode = Validation.notNull(schedulingMode);
        this.planningUnit = Validation.notNull(planningUnit);
        this.capacity = Validation.notNull(capacity);
    }

    @Override
    public ValueField<String> getTeamKey()
    {
        return teamKey;
    }

    @Override
    public ValueField<String> getIterationId()
    {
        return iterationId;
    }

    @Override
    public ValueField<String> getSchedulingMode()
    {
        return schedulingMode;
    }

    @Override
    public ValueField<String> getPlanningUnit()
    {
        return planningUnit;
    }

    @Override
    public ValueField<Double> getCapacity()
    {
        return capacity;
    }
}
