/*
 * Entry point for scenarios and for the issue changes inside them, taking ids and request objects
 * rather than connections. The issue-change operations (uncommitted change count, add, batch
 * update, delete, revert) each take one request object and return a ScenarioOperationResult. The
 * scenario-level methods mirror ScenarioPersistence but take no ConnectionAdapter. Every method is
 * declared to throw Exception.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issue.AddScenarioIssueRequest;
import com.atlassian.rm.jpo.core.scenario.issue.BatchScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRow;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The scenarios of plans, and the issues changed in them.
 */
public interface ScenarioService
{
    ScenarioOperationResult getUncommittedChanges(ScenarioUncommittedChangeCountRequest changeCountRequest) throws Exception;

    ScenarioOperationResult add(AddScenarioIssueRequest addIssueRequest) throws Exception;

    ScenarioOperationResult update(BatchScenarioIssueUpdateRequest updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;

    /**
     * Issue ids are returned as strings, the same type get takes as item ids.
     */
    Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception;

    /**
     * Empty when the plan has no such scenario.
     */
    Optional<Scenario> getScenario(long planId, long scenarioId) throws Exception;

    /**
     * Unlike getScenario, it takes only the plan id.
     */
    Optional<Scenario> getDefaultScenario(long planId) throws Exception;

    /**
     * Creates a scenario, as a copy of another scenario of the plan when the request names one.
     *
     * @throws com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException when the scenario to copy
     *                                                                        is not one of the plan's
     */
    Scenario createScenario(CreateScenarioRequest createScenarioRequest) throws Exception;

    void updateScenario(UpdateScenarioRequest updateScenarioRequest) throws Exception;

    /**
     * Deletes the scenario with all its changes; false when there was no such scenario.
     */
    boolean deleteScenario(Scenario scenario) throws Exception;

    /**
     * Drops every change of the scenario.
     */
    void resetScenario(Scenario scenario) throws Exception;

    Set<ScenarioDescription> getAllScenariosForPlan(long planId) throws Exception;

    /**
     * Keyed by the scenario id alone, with no plan id.
     */
    Collection<ScenarioIssue> getIssueScenarios(long scenarioId) throws Exception;

    List<ScenarioIssueRow> getAllRows(long scenarioId) throws Exception;

    /**
     * Returns only the issues whose ids are in itemIds.
     */
    List<ScenarioIssue> get(long scenarioId, Set<String> itemIds) throws Exception;

    /**
     * Takes only the scenario id, so it cannot tell which plan the scenario belongs to.
     */
    boolean exists(long scenarioId) throws Exception;
}
