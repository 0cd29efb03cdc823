package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A planned capacity as a scenario sees it: the stored one with the scenario's changes, or one the
 * scenario added. Its item key is the id of the stored row, or the scenario's virtual key.
 */
public interface MergedPlannedCapacity extends ScenariofiableItem<MergedPlannedCapacityDescription>
{
}
