/*
 * Returns a plan's planned capacities, merged with the given scenario's changes when a scenario id
 * is present.
 */
package com.atlassian.rm.jpo.core.plannedcapacity;

import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;

import java.util.List;
import java.util.Optional;

public interface PlannedCapacityService
{
    List<MergedPlannedCapacity> getMergedPlannedCapacitiesForPlan(long planId, Optional<Long> scenarioId) throws Exception;
}
