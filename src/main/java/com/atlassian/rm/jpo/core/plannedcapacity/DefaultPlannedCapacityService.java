/*
 * Builds the planned capacity list for a plan under an optional scenario by overlaying scenario
 * rows on the stored capacities. Stored capacities come from the plan persistence and scenario
 * rows from the scenario persistence. The two are joined by item key, which for a stored row is
 * its numeric id as a string. Every stored capacity yields one merged item whether or not the
 * scenario changed it, and scenario rows of type ADDED are appended after them as items with no
 * stored original.
 */
package com.atlassian.rm.jpo.core.plannedcapacity;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.merging.ValueOriginal;
import com.atlassian.rm.jpo.core.plannedcapacity.data.DefaultMergedPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.data.DefaultMergedPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.data.PlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plannedcapacity.DefaultPlannedCapacityService")
class DefaultPlannedCapacityService implements PlannedCapacityService
{
    private final PlannedCapacityPersistence plannedCapacityPersistence;
    private final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence;

    @Autowired
    DefaultPlannedCapacityService(final PlannedCapacityPersistence plannedCapacityPersistence,
                                  final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence)
    {
        this.plannedCapacityPersistence = plannedCapacityPersistence;
        this.scenarioPlannedCapacityPersistence = scenarioPlannedCapacityPersistence;
    }

    @Override
    public List<MergedPlannedCapacity> getMergedPlannedCapacitiesForPlan(final long planId, final Optional<Long> scenarioId)
            throws Exception
    {
        // With no scenario id the scenario list is empty, so every stored capacity is returned
        // with its values alone and no scenario type.
        final List<ScenarioPlannedCapacity> scenarioRows = scenarioId.isPresent()
                ? scenarioPlannedCapacityPersistence.getAll(scenarioId.get())
                : Collections.<ScenarioPlannedCapacity>emptyList();
        // If two scenario rows share an item key, put keeps the later one.
        final Map<String, ScenarioPlannedCapacity> scenarioRowsByKey = new LinkedHashMap<>();
        for (final ScenarioPlannedCapacity row : scenarioRows)
        {
            scenarioRowsByKey.put(row.getItemKey(), row);
        }

        final List<MergedPlannedCapacity> result = new ArrayList<>();
        for (final PlannedCapacity stored : plannedCapacityPersistence.getForPlan(planId))
        {
            // Stored id 42 becomes key "42", which matches a scenario row whose item key is "42".
            final String itemKey = String.valueOf(stored.getId());
            result.add(merge(itemKey, stored, Optional.ofNullable(scenarioRowsByKey.get(itemKey))));
        }
        // This second pass runs over the raw list, so added rows come out in scenario order after
        // all stored ones; scenario rows of any other type whose key matches no stored id produce
        // nothing.
        for (final ScenarioPlannedCapacity row : scenarioRows)
        {
            if (row.getScenarioType() == ScenarioType.ADDED)
            {
                result.add(fromScenario(row));
            }
        }
        return result;
    }

    /**
     * Builds one merged item for a stored capacity. With a scenario row, each field pairs the
     * scenario's field with the stored value, and the team key uses the stored team id as a
     * string. Without a row, each field holds only the stored value. Values form the first
     * description and originals the second, and the scenario type is present only when a row
     * matched.
     */
    private static MergedPlannedCapacity merge(final String itemKey, final PlannedCapacity stored,
                                               final Optional<ScenarioPlannedCapacity> scenarioRow)
            throws DataValidationException
    {
        final ValueOriginal<String> teamKey;
        final ValueOriginal<String> iterationId;
        final ValueOriginal<String> schedulingMode;
        final ValueOriginal<String> planningUnit;
        final ValueOriginal<Double> capacity;
        if (scenarioRow.isPresent())
        {
            teamKey = ValueOriginal.createValueOriginalTuple(scenarioRow.get().getTeamKey(), String.valueOf(stored.getTeamId()));
            iterationId = ValueOriginal.createValueOriginalTuple(scenarioRow.get().getIterationId(), stored.getIterationId());
            schedulingMode = ValueOriginal.createValueOriginalTuple(scenarioRow.get().getSchedulingMode(), stored.getSchedulingMode());
            planningUnit = ValueOriginal.createValueOriginalTuple(scenarioRow.get().getPlanningUnit(), stored.getPlanningUnit());
            capacity = ValueOriginal.createValueOriginalTuple(scenarioRow.get().getCapacity(), stored.getCapacity());
        }
        else
        {
            teamKey = ValueOriginal.valueOnly(Optional.of(String.valueOf(stored.getTeamId())));
            iterationId = ValueOriginal.valueOnly(Optional.of(stored.getIterationId()));
            schedulingMode = ValueOriginal.valueOnly(Optional.of(stored.getSchedulingMode()));
            planningUnit = ValueOriginal.valueOnly(Optional.of(stored.getPlanningUnit()));
            capacity = ValueOriginal.valueOnly(Optional.of(stored.getCapacity()));
        }
        return new DefaultMergedPlannedCapacity(itemKey,
                scenarioRow.map(ScenarioPlannedCapacity::getScenarioType),
                new DefaultMergedPlannedCapacityDescription(teamKey.getValue(), iterationId.getValue(),
                        schedulingMode.getValue(), planningUnit.getValue(), capacity.getValue()),
                new DefaultMergedPlannedCapacityDescription(teamKey.getOriginal(), iterationId.getOriginal(),
                        schedulingMode.getOriginal(), planningUnit.getOriginal(), capacity.getOriginal()));
    }

    /**
     * Builds an item that exists only in the scenario: each field takes the scenario row's value
     * with no original, and the item key and scenario type come from the row.
     */
    private static MergedPlannedCapacity fromScenario(final ScenarioPlannedCapacity row) throws DataValidationException
    {
        final ValueOriginal<String> teamKey = ValueOriginal.valueOnly(row.getTeamKey().getValue());
        final ValueOriginal<String> iterationId = ValueOriginal.valueOnly(row.getIterationId().getValue());
        final ValueOriginal<String> schedulingMode = ValueOriginal.valueOnly(row.getSchedulingMode().getValue());
        final ValueOriginal<String> planningUnit = ValueOriginal.valueOnly(row.getPlanningUnit().getValue());
        final ValueOriginal<Double> capacity = ValueOriginal.valueOnly(row.getCapacity().getValue());
        return new DefaultMergedPlannedCapacity(row.getItemKey(),
                Optional.of(row.getScenarioType()),
                new DefaultMergedPlannedCapacityDescription(teamKey.getValue(), iterationId.getValue(),
                        schedulingMode.getValue(), planningUnit.getValue(), capacity.getValue()),
                new DefaultMergedPlannedCapacityDescription(teamKey.getOriginal(), iterationId.getOriginal(),
                        schedulingMode.getOriginal(), planningUnit.getOriginal(), capacity.getOriginal()));
    }
}
