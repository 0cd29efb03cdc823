/*
 * Declares storage for scenario team rows. It combines the common scenario read, foreign-key,
 * conversion and cascading-revert contracts with team-specific add, update and delete operations.
 * Methods that take a ConnectionAdapter run on the caller's connection, so several writes can
 * share one unit of work.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamDescription;

public interface ScenarioTeamPersistence extends ScenarioItemReadPersistence<ScenarioTeam>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioTeamDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    /**
     * The overload without a connection does not take part in a caller's connection; use the other
     * add when the insert must share one.
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioTeamDescription> addRequest) throws Exception;

    ScenarioOperationResult add(ConnectionAdapter connection, ScenarioAddRequest<ScenarioTeamDescription> addRequest)
        throws Exception;

    /**
     * Updates are batch requests built on team descriptions, so only fields marked changed carry
     * new values.
     */
    ScenarioOperationResult update(ConnectionAdapter connection, BatchScenarioUpdateRequest<ScenarioTeamDescription> updateRequest)
        throws Exception;

    /**
     * Unlike the other write methods, this one declares only PersistenceException.
     */
    ScenarioOperationResult delete(ConnectionAdapter connection, BatchScenarioItemDeleteRequest deleteRequest)
        throws PersistenceException;

    /**
     * Takes two user keys and returns nothing, so the caller gets no count of the rows it touched.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
