/*
 * Declares how planned capacity items are stored inside scenarios. Reading, foreign-key handling,
 * description conversion and cascading revert come from the extended interfaces. This interface
 * adds batch add, update and delete that take no connection, a revert by plan id and a set of
 * scenario ids, and user-key remapping on a connection the caller passes in.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;

import java.util.Set;

public interface ScenarioPlannedCapacityPersistence extends ScenarioItemReadPersistence<ScenarioPlannedCapacity>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioPlannedCapacityDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioPlannedCapacityDescription> updateRequest)
        throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Takes the caller's connection plus a plan id and scenario-id set. The request-based revert
     * that DefaultScenarioPlannedCapacityService calls is inherited separately.
     */
    ScenarioOperationResult revert(ConnectionAdapter connection, long planId, Set<Long> scenarioIds) throws Exception;

    /**
     * Also runs on the caller's open connection, given the current and target user keys.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
