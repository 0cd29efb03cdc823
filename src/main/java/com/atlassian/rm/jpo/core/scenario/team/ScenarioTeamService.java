/*
 * Entry points for changing teams in a scenario: add, add together with person resources, update,
 * delete and revert. Each returns a ScenarioOperationResult and may throw.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.team.data.BatchScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamWithResourcesAddRequest;

public interface ScenarioTeamService
{
    ScenarioOperationResult addTeam(ScenarioAddRequest<ScenarioTeamDescription> addRequest) throws Exception;

    /**
     * Besides the team description, this request carries an ordered set of person item keys.
     */
    ScenarioOperationResult addTeamWithResources(ScenarioTeamWithResourcesAddRequest teamAddRequest) throws Exception;

    /**
     * The deprecated overload takes the generic batch request; the other takes a scenario with a
     * list of per-key requests, so different teams can receive different descriptions in one call.
     */
    @Deprecated
    ScenarioOperationResult updateTeam(BatchScenarioUpdateRequest<ScenarioTeamDescription> updateRequest) throws Exception;

    ScenarioOperationResult updateTeam(BatchScenarioTeamUpdateRequest batchUpdateRequest) throws Exception;

    ScenarioOperationResult deleteTeam(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revertTeam(BatchScenarioRevertRequest revertRequest) throws Exception;
}
