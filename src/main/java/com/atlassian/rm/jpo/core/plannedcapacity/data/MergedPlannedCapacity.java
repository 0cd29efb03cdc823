/*
 * Marker type for a planned capacity item whose values and originals are
 * MergedPlannedCapacityDescription.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

public interface MergedPlannedCapacity extends ScenariofiableItem<MergedPlannedCapacityDescription>
{
}
