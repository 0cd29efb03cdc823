/*
 * Holds the five scenario fields of a planned capacity (team key, iteration id, scheduling mode,
 * planning unit, capacity) and validates them once, in the constructor, so every instance has
 * passed its checks. Each field pairs an optional value with a changed flag. The enum-name and
 * sign checks look only at fields that are marked changed and hold a value, so unchanged or empty
 * fields always pass. Any failure reaches the caller as a DataValidationException from
 * construction.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioPlannedCapacityDescription implements ScenarioPlannedCapacityDescription
{
    private final ScenarioField<String> teamKey;
    private final ScenarioField<String> iterationId;
    private final ScenarioField<String> schedulingMode;
    private final ScenarioField<String> planningUnit;
    private final ScenarioField<Double> capacity;

    public DefaultScenarioPlannedCapacityDescription(final ScenarioField<String> teamKey,
                                                     final ScenarioField<String> iterationId,
                                                     final ScenarioField<String> schedulingMode,
                                                     final ScenarioField<String> planningUnit,
                                                     final ScenarioField<Double> capacity)
            throws DataValidationException
    {
        // Every field must be non-null, and these calls run before the checks below because those
        // checks dereference the fields.
        this.teamKey = Validation.notNull(teamKey);
        this.iterationId = Validation.notNull(iterationId);
        this.schedulingMode = Validation.notNull(schedulingMode);
        this.planningUnit = Validation.notNull(planningUnit);
        this.capacity = Validation.notNull(capacity);
        // The strings must match an enum constant name exactly, including case, as Enum.valueOf
        // requires, so a changed value that differs from a constant only in case is rejected.
        checkEnumName(SchedulingMode.class, schedulingMode);
        checkEnumName(PlanningUnit.class, planningUnit);
        // Zero passes and only a changed, present value below zero fails; a changed capacity with
        // an empty value passes, so the capacity can be changed to nothing without error.
        if (capacity.isChanged() && capacity.getValue().isPresent() && capacity.getValue().get() < 0)
        {
            throw new DataValidationException("a planned capacity must not be negative");
        }
    }

    /**
     * Generic over the enum type so one method serves both string-backed enum fields; the
     * IllegalArgumentException is kept as the cause, and the message names the bad value and the
     * enum's simple name.
     */
    private static <E extends Enum<E>> void checkEnumName(final Class<E> type, final ScenarioField<String> field)
            throws DataValidationException
    {
        if (field.isChanged() && field.getValue().isPresent())
        {
            try
            {
                Enum.valueOf(type, field.getValue().get());
            }
            catch (IllegalArgumentException e)
            {
                throw new DataValidationException(String.format("%s is not a valid %s", field.getValue().get(),
                        type.getSimpleName()), e);
            }
        }
    }

    @Override
    public ScenarioField<String> getTeamKey()
    {
        return teamKey;
    }

    @Override
    public ScenarioField<String> getIterationId()
    {
        return iterationId;
    }

    @Override
    public ScenarioField<String> getSchedulingMode()
    {
        return schedulingMode;
    }

    @Override
    public ScenarioField<String> getPlanningUnit()
    {
        return planningUnit;
    }

    @Override
    public ScenarioField<Double> getCapacity()
    {
        return capacity;
    }
}
