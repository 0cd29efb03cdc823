package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A planned capacity row of a scenario: the id of the stored planned capacity as item key (or a
 * virtual key for one added in the scenario), its scenario type and the changed values.
 */
public interface ScenarioPlannedCapacity extends ScenarioEntity, ScenarioPlannedCapacityDescription
{
}
