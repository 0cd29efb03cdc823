/*
 * Defines the service-level entry points for scenario issues. It offers reads by scenario, by item
 * keys and by updated issue ids, and it counts uncommitted changes. Add, update, delete and revert
 * each take a request object and return a ScenarioOperationResult. Unlike the persistence
 * operations, none of these methods takes a connection.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ScenarioIssueService
{
    Collection<ScenarioIssue> getIssueScenarios(long scenarioId) throws Exception;

    List<ScenarioIssueRow> getAllRows(long scenarioId) throws Exception;

    /**
     * Fetches only the issues of the scenario whose item keys are in the given set.
     */
    List<ScenarioIssue> get(long scenarioId, Set<String> itemKeys) throws Exception;

    ScenarioOperationResult getUncommittedChanges(ScenarioUncommittedChangeCountRequest request) throws Exception;

    ScenarioOperationResult add(AddScenarioIssueRequest request) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest request) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;

    Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception;

    ScenarioOperationResult update(BatchScenarioIssueUpdateRequest request) throws Exception;
}
