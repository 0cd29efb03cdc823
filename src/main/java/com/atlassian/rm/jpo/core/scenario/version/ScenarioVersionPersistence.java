/*
 * Storage contract for a scenario's version rows. It combines read, cascading revert, foreign key,
 * convert, rank and cascading delete persistence with version add, update and delete. Each write
 * comes in two forms. The deprecated form takes no connection and may throw any Exception. The
 * other runs on a ConnectionAdapter the caller supplies and throws only PersistenceException, so
 * the write joins what the caller does on that connection. The commit service and the change
 * collector both rely on it.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioRankPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionAddRequest;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;

/**
 * The versions (releases) a scenario adds, changes or deletes. Reverting a version also reverts
 * its rank in the scenario.
 */
public interface ScenarioVersionPersistence extends ScenarioItemReadPersistence<ScenarioVersion>,
        ScenarioCascadingRevertPersistence, ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioVersionDescription, Void>, ScenarioRankPersistence,
        CascadingDeletePersistence
{
    /**
     * @deprecated use {@link #add(ConnectionAdapter, ScenarioVersionAddRequest)}
     */
    @Deprecated
    ScenarioOperationResult add(ScenarioVersionAddRequest addRequest) throws Exception;

    /**
     * Add takes the version-specific ScenarioVersionAddRequest rather than a generic add request.
     */
    ScenarioOperationResult add(ConnectionAdapter connectionAdapter, ScenarioVersionAddRequest addRequest)
            throws PersistenceException;

    /**
     * @deprecated use {@link #update(ConnectionAdapter, BatchScenarioUpdateRequest)}
     */
    @Deprecated
    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioVersionDescription> updateRequest) throws Exception;

    /**
     * Each description in the batch carries per-field changed flags, which decide what the update
     * writes.
     */
    ScenarioOperationResult update(ConnectionAdapter connectionAdapter,
                                   BatchScenarioUpdateRequest<ScenarioVersionDescription> updateRequest)
            throws PersistenceException;

    /**
     * @deprecated use {@link #delete(ConnectionAdapter, BatchScenarioItemDeleteRequest)}
     */
    @Deprecated
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Deletes by item key only; no description is needed.
     */
    ScenarioOperationResult delete(ConnectionAdapter connectionAdapter, BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException;

    /**
     * Hands the rows last changed by one user over to another.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
