package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersionDescription;

/**
 * The cross-project versions a scenario adds, changes or deletes. Versions refer to them by item
 * key; deleting or reverting one clears those references.
 */
public interface ScenarioXProjectVersionPersistence extends ScenarioItemReadPersistence<ScenarioXProjectVersion>,
        ScenarioCascadingRevertPersistence, ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioXProjectVersionDescription, Void>, CascadingDeletePersistence
{
    ScenarioOperationResult add(ConnectionAdapter connection, ScenarioAddRequest<ScenarioXProjectVersionDescription> addRequest)
            throws Exception;

    ScenarioOperationResult update(ConnectionAdapter connection,
                                   BatchScenarioUpdateRequest<ScenarioXProjectVersionDescription> updateRequest)
            throws Exception;

    ScenarioOperationResult delete(ConnectionAdapter connection, BatchScenarioItemDeleteRequest deleteRequest)
            throws Exception;

    /**
     * Hands the rows last changed by one user over to another.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
