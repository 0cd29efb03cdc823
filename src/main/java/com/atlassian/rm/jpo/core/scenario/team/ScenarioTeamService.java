package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.team.data.BatchScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamWithResourcesAddRequest;

/**
 * Changes the teams of a scenario.
 */
public interface ScenarioTeamService
{
    ScenarioOperationResult addTeam(ScenarioAddRequest<ScenarioTeamDescription> addRequest) throws Exception;

    /**
     * Adds the team and a member for every requested person that exists (unknown persons are
     * skipped), in one transaction.
     */
    ScenarioOperationResult addTeamWithResources(ScenarioTeamWithResourcesAddRequest teamAddRequest) throws Exception;

    /**
     * @deprecated use {@link #updateTeam(BatchScenarioTeamUpdateRequest)}
     */
    @Deprecated
    ScenarioOperationResult updateTeam(BatchScenarioUpdateRequest<ScenarioTeamDescription> updateRequest) throws Exception;

    ScenarioOperationResult updateTeam(BatchScenarioTeamUpdateRequest batchUpdateRequest) throws Exception;

    /**
     * Deletes the teams in the scenario; a stored team the scenario added to the plan is reverted
     * instead.
     */
    ScenarioOperationResult deleteTeam(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revertTeam(BatchScenarioRevertRequest revertRequest) throws Exception;
}
