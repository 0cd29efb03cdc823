/*
 * Entry points for changing planned capacities in a scenario: add, update, revert and delete, each
 * returning a ScenarioOperationResult. update takes a dedicated
 * ScenarioPlannedCapacityUpdateRequest instead of a generic batch request, and revert takes a
 * batch revert request.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityUpdateRequest;

public interface ScenarioPlannedCapacityService
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest) throws Exception;

    /**
     * DefaultScenarioPlannedCapacityService passes this request straight to the persistence batch
     * update.
     */
    ScenarioOperationResult update(ScenarioPlannedCapacityUpdateRequest updateRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;
}
