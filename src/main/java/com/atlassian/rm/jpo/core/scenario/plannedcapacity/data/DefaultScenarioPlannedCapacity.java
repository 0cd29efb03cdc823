/*
 * Immutable scenario planned capacity. The five editable values live in
 * DefaultScenarioPlannedCapacityDescription, and this class adds the item key and scenario type
 * that make it a ScenarioPlannedCapacity entity.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioPlannedCapacity extends DefaultScenarioPlannedCapacityDescription
        implements ScenarioPlannedCapacity
{
    private final String itemKey;
    private final ScenarioType scenarioType;

    /**
     * Each editable value is a ScenarioField with a value and a changed flag, both read by the
     * commit service: add needs every value, and update keeps stored values for unchanged fields.
     * Capacity is the one Double; the other four are strings.
     */
    public DefaultScenarioPlannedCapacity(final String itemKey,
                                          final ScenarioType scenarioType,
                                          final ScenarioField<String> teamKey,
                                          final ScenarioField<String> iterationId,
                                          final ScenarioField<String> schedulingMode,
                                          final ScenarioField<String> planningUnit,
                                          final ScenarioField<Double> capacity) throws DataValidationException
    {
        super(teamKey, iterationId, schedulingMode, planningUnit, capacity);
        // The key and type go through Validation.notNull only after the superclass constructor has
        // taken the five fields.
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public ScenarioType getScenarioType()
    {
        return scenarioType;
    }
}
