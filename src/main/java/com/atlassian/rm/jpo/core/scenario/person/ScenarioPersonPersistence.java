/*
 * Declares how scenario person items are stored. Reading, foreign-key handling, converting
 * descriptions and cascading revert come from the extended interfaces. This interface adds batch
 * add, update and delete operations that take no connection, and a user-key remapping that runs on
 * a connection the caller passes in.
 */
package com.atlassian.rm.jpo.core.scenario.person;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPersonDescription;

public interface ScenarioPersonPersistence extends ScenarioItemReadPersistence<ScenarioPerson>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioPersonDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioPersonDescription> addRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioPersonDescription> updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Unlike the batch operations, this takes the caller's open connection together with the
     * current and target user keys, so its work runs on whatever the caller already holds on that
     * connection.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
