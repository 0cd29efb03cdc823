/*
 * Routes scenario work to other services. Issue-level requests pass unchanged to the scenario
 * issue service. Scenario-level reads and writes call scenarioPersistence inside
 * databaseProvider.run, which hands each lambda a connection. Creating a scenario inserts it and,
 * when a source scenario id is given, copies that source into the new one on the same connection.
 * Resetting clears the stored scenario first and then resets it through the issue operations
 * proxy.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issue.AddScenarioIssueRequest;
import com.atlassian.rm.jpo.core.scenario.issue.BatchScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRow;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueService;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.issueloading.IssueScenarioOperationsServiceProxy;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Scenario service facade to provide a single, consistent point of entry to scenario's service.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.DefaultScenarioService")
class DefaultScenarioService implements ScenarioService
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioPersistence scenarioPersistence;
    // Receives every issue-level call below unchanged; this class adds no checks or connection
    // handling of its own for those calls.
    private final ScenarioIssueService issueScenarioService;
    private final ScenarioDuplicationService scenarioDuplicationService;
    // A proxy rather than the service itself: resetScenario asks it for the current service
    // through get() on each call.
    private final IssueScenarioOperationsServiceProxy issueScenarioOperationsService;

    @Autowired
    DefaultScenarioService(DatabaseProvider databaseProvider,
                           ScenarioPersistence scenarioPersistence,
                           ScenarioIssueService issueScenarioService,
                           ScenarioDuplicationService scenarioDuplicationService,
                           IssueScenarioOperationsServiceProxy issueScenarioOperationsService)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioPersistence = scenarioPersistence;
        this.issueScenarioService = issueScenarioService;
        this.scenarioDuplicationService = scenarioDuplicationService;
        this.issueScenarioOperationsService = issueScenarioOperationsService;
    }

    // Like the other issue-level methods, this opens no connection here and returns whatever the
    // issue service returns.
    @Override
    public ScenarioOperationResult getUncommittedChanges(ScenarioUncommittedChangeCountRequest changeCountRequest) throws Exception
    {
        return issueScenarioService.getUncommittedChanges(changeCountRequest);
    }

    @Override
    public ScenarioOperationResult add(AddScenarioIssueRequest addIssueRequest) throws Exception
    {
        return issueScenarioService.add(addIssueRequest);
    }

    @Override
    public ScenarioOperationResult update(BatchScenarioIssueUpdateRequest updateRequest) throws Exception
    {
        return issueScenarioService.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return issueScenarioService.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return issueScenarioService.revert(revertRequest);
    }

    @Override
    public Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception
    {
        return issueScenarioService.getUpdatedIssueIdsInScenario(scenarioId);
    }

    @Override
    public Optional<Scenario> getScenario(final long planId, final long scenarioId) throws Exception
    {
        // Both the plan id and the scenario id go to persistence, and its Optional is returned as
        // is, so callers must handle an empty result.
        return databaseProvider.run(connection -> scenarioPersistence.getScenario(connection, planId, scenarioId));
    }

    @Override
    public Optional<Scenario> getDefaultScenario(final long planId) throws Exception
    {
        return databaseProvider.run(connection -> scenarioPersistence.getDefaultScenario(connection, planId));
    }

    @Override
    public Scenario createScenario(final CreateScenarioRequest createScenarioRequest) throws Exception
    {
        // Insertion, source lookup and duplication all use the one connection that run supplies to
        // this lambda.
        return databaseProvider.run(connection -> {
            // The insert happens before the source is looked up, so a missing source raises
            // ScenarioNotFoundException only after the new scenario was inserted on this
            // connection.
            Scenario newScenario = scenarioPersistence.insert(connection, createScenarioRequest);

            if (createScenarioRequest.getScenarioToDuplicate().isPresent())
            {
                long scenarioIdToDuplicate = createScenarioRequest.getScenarioToDuplicate().get();
                // The source is looked up within the request's own plan. For example, plan 7
                // duplicating scenario 12 looks up (7, 12); if nothing is found, the exception
                // below carries both of those ids.
                Optional<Scenario> original = scenarioPersistence.getScenario(connection, createScenarioRequest.getPlanId(), scenarioIdToDuplicate);
                if (original.isPresent())
                {
                    // Copies the original's contents into the freshly inserted scenario, which is
                    // why the insert must come first.
                    scenarioDuplicationService.duplicate(connection, original.get(), newScenario);
                }
                else
                {
                    throw new ScenarioNotFoundException(createScenarioRequest.getPlanId(), scenarioIdToDuplicate);
                }
            }

            // The inserted scenario is returned whether or not a duplicate was requested.
            return newScenario;
        });
    }

    @Override
    public void updateScenario(final UpdateScenarioRequest updateScenarioRequest) throws Exception
    {
        // The lambda returns nothing; run is used here only to obtain a connection for the update.
        databaseProvider.run(connection ->
        {
           scenarioPersistence.update(connection, updateScenarioRequest);
        });
    }

    @Override
    public boolean deleteScenario(Scenario scenario) throws Exception
    {
        // No connection is opened here; persistence receives only the scenario id.
        return scenarioPersistence.delete(scenario.getScenarioId());
    }

    @Override
    public void resetScenario(Scenario scenario) throws Exception
    {
        // Stored state is reset before the issue operations service is told. If this step throws,
        // the proxy call below is never reached.
        databaseProvider.run(connection ->
        {
            scenarioPersistence.reset(connection, scenario.getScenarioId());
        });
        // Runs outside the databaseProvider.run block, after the persistence reset has returned.
        issueScenarioOperationsService.get().resetScenario(scenario);
    }

    @Override
    public Set<ScenarioDescription> getAllScenariosForPlan(final long planId) throws Exception
    {
        return databaseProvider.run(connection -> scenarioPersistence.getAllScenariosForPlan(connection, planId));
    }

    @Override
    public Collection<ScenarioIssue> getIssueScenarios(long id) throws Exception
    {
        return issueScenarioService.getIssueScenarios(id);
    }

    @Override
    public List<ScenarioIssueRow> getAllRows(long scenarioId) throws Exception
    {
        return issueScenarioService.getAllRows(scenarioId);
    }

    @Override
    public List<ScenarioIssue> get(long scenarioId, Set<String> itemIds) throws Exception
    {
        return issueScenarioService.get(scenarioId, itemIds);
    }

    @Override
    public boolean exists(long scenarioId) throws Exception
    {
        // Only the scenario id is checked; no plan id is involved, unlike getScenario.
        return databaseProvider.run(connection -> scenarioPersistence.exists(connection, scenarioId));
    }
}
