package com.atlassian.rm.jpo.core.plannedcapacity;

import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;

import java.util.List;
import java.util.Optional;

/**
 * Reads the planned capacities of a plan in the light of a scenario.
 */
public interface PlannedCapacityService
{
    /**
     * @param scenarioId without a scenario only the stored planned capacities are returned
     * @return the stored planned capacities with the scenario's changes (deleted ones marked
     * DELETED), followed by the ones the scenario added
     */
    List<MergedPlannedCapacity> getMergedPlannedCapacitiesForPlan(long planId, Optional<Long> scenarioId) throws Exception;
}
