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

/**
 * Stores the team changes of scenarios, including the excluded sprints of each scenario team.
 */
public interface ScenarioTeamPersistence extends ScenarioItemReadPersistence<ScenarioTeam>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioTeamDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    /**
     * Adds a team to the scenario under a new virtual item key.
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioTeamDescription> addRequest) throws Exception;

    ScenarioOperationResult add(ConnectionAdapter connection, ScenarioAddRequest<ScenarioTeamDescription> addRequest)
        throws Exception;

    ScenarioOperationResult update(ConnectionAdapter connection, BatchScenarioUpdateRequest<ScenarioTeamDescription> updateRequest)
        throws Exception;

    /**
     * Marks the teams deleted in the scenario (an added team's row is removed).
     */
    ScenarioOperationResult delete(ConnectionAdapter connection, BatchScenarioItemDeleteRequest deleteRequest)
        throws PersistenceException;

    /**
     * Hands the rows last changed by one user over to another.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
