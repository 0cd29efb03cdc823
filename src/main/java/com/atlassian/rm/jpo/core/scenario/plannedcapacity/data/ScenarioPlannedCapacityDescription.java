/*
 * A read-only view of a planned capacity, where each field is a ScenarioField pairing an optional
 * value with a changed flag.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public interface ScenarioPlannedCapacityDescription
{
    ScenarioField<String> getTeamKey();

    ScenarioField<String> getIterationId();

    ScenarioField<String> getSchedulingMode();

    ScenarioField<String> getPlanningUnit();

    ScenarioField<Double> getCapacity();
}
