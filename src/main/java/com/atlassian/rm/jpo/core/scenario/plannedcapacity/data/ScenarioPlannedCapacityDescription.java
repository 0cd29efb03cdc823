package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The values of a planned capacity: the capacity a team (item key) plans for one iteration (a sprint
 * item key, or the start of the iteration in epoch millis for teams without sprints), with the
 * scheduling mode and planning unit (constant names) the capacity was planned for.
 */
public interface ScenarioPlannedCapacityDescription
{
    ScenarioField<String> getTeamKey();

    ScenarioField<String> getIterationId();

    ScenarioField<String> getSchedulingMode();

    ScenarioField<String> getPlanningUnit();

    ScenarioField<Double> getCapacity();
}
