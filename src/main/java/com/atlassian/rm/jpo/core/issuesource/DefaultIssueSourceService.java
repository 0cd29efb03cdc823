/*
 * Manages issue sources for plans, passing reads, creation and updates to IssueSourcePersistence.
 * Removal runs inside a database transaction. It first takes the sources off the plan's teams. It
 * then clears, in every scenario of the plan, the scenario-team reference to each source before
 * deleting the source row. The outcomes of those clears are gathered into one
 * ScenarioOperationResult. Batch add/remove creates the new sources first and removes the old ones
 * afterwards, in the same transaction. A separate check asks the environment which sources no
 * longer exist there.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.scenario.ScenarioPersistence;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamPersistence;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory;
import com.atlassian.rm.jpo.env.issuesource.EnvironmentIssueSourceService;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issuesource.DefaultIssueSourceService")
class DefaultIssueSourceService implements IssueSourceService
{
    private final IssueSourcePersistence persistence;

    private final TransactionHandler transactionHandler;

    private final PlanTeamPersistence planTeamPersistence;

    private final ScenarioTeamPersistence scenarioTeamPersistence;

    private final ScenarioPersistence scenarioPersistence;

    private final QScenarioTeamFactory scenarioTeamFactory;

    private final EnvironmentIssueSourceService environmentIssueSourceService;

    @Autowired
    public DefaultIssueSourceService(
            IssueSourcePersistence persistence,
            PlanTeamPersistence planTeamPersistence,
            TransactionHandler transactionHandler,
            ScenarioTeamPersistence scenarioTeamPersistence,
            ScenarioPersistence scenarioPersistence,
            QScenarioTeamFactory scenarioTeamFactory,
            EnvironmentIssueSourceService environmentIssueSourceService)
    {
        this.persistence = persistence;
        this.transactionHandler = transactionHandler;
        this.planTeamPersistence = planTeamPersistence;
        this.scenarioTeamPersistence = scenarioTeamPersistence;
        this.scenarioPersistence = scenarioPersistence;
        this.scenarioTeamFactory = scenarioTeamFactory;
        this.environmentIssueSourceService = environmentIssueSourceService;
    }

    @Override
    public long create(CreateIssueSourceRequest request) throws Exception
    {
        // Unlike createEntries, this overload takes no connection and runs outside any transaction
        // opened here.
        return persistence.create(request);
    }

    @Override
    public Optional<IssueSource> tryGet(long id) throws Exception
    {
        return persistence.get(id);
    }

    @Override
    public List<IssueSource> getIssueSourcesByProgramId(
            long programId, IssueQueryFilter filter) throws Exception
    {
        return persistence.getIssueSourcesByProgramId(programId, filter);
    }

    @Override
    public ScenarioOperationResult delete(final long planId, final long id) throws Exception
    {
        // The single id is wrapped in a set so the shared batch removal logic handles it inside
        // one transaction.
        return transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connectionAdapter ->
                        deleteEntries(connectionAdapter, new HashSet<>(Arrays.asList(id)), planId)));
    }

    @Override
    public List<IssueSource> tryGetForIds(long planId, List<Long> issueSourceIds) throws Exception
    {
        return persistence.getForIds(planId, issueSourceIds);
    }

    @Override
    public ScenarioOperationResult addRemoveIssueSources(final AddRemoveIssueSourcesRequest request) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry ->
        {
            // Creations run before deletions in one transaction. The boolean from createEntries is
            // discarded, so the returned result reflects only the deletions.
            ScenarioOperationResult scenarioOperationResult = ScenarioOperationResult.empty();
            registry.run(connectionAdapter -> createEntries(connectionAdapter, request.getSourceCreationRequests()));
            scenarioOperationResult.incorporate(registry.run(
                    connectionAdapter -> {
                        return deleteEntries(connectionAdapter, request.getSourceIdsToRemove(), request.getPlanId());
                    }));
            return scenarioOperationResult;
        });
    }

    @Override
    public List<IssueSource> filterDeletedIssueSources(List<IssueSource> issueSources)
            throws EnvironmentServiceException
    {
        ArrayList<IssueSource> existingIssueSources = new ArrayList<>();
        for (IssueSource source : issueSources)
        {
            // Makes one environment call per source, keeping the input order of the sources that
            // still exist.
            if (!environmentIssueSourceService.isIssueSourceDeleted(source))
            {
                existingIssueSources.add(source);
            }
        }
        return existingIssueSources;
    }

    @Override
    public void updateIssueSource(UpdateIssueSourceRequest request) throws Exception
    {
        // Even a single update is wrapped in a transaction so it runs on a managed connection.
        transactionHandler.inDatabaseTransaction(registry ->
                registry.run(connection -> persistence.updateIssueSource(request, connection)));
    }

    /**
     * Deletes the issue source and the reference to it in the scenario_team entity. Also
     * deletes the issue source from the plan.
     *
     * @param connectionAdapter it is expected that this is running in a transaction.
     *                          This argument provides the connection that is used to access
     *                          the database.
     */
    private ScenarioOperationResult deleteEntries(
            ConnectionAdapter connectionAdapter,
            Collection<Long> sourceIdsToRemove,
            long planId) throws Exception
    {
        ScenarioOperationResult result = ScenarioOperationResult.empty();
        // An empty collection returns an empty result without touching the database.
        if (sourceIdsToRemove.size() > 0)
        {
            // The ids are copied into a HashSet for the plan-team call. The loop below walks the
            // original collection, so a duplicated id is cleared and deleted more than once.
            planTeamPersistence.removeIssueSources(planId, new HashSet<>(sourceIdsToRemove), connectionAdapter);
            // Scenarios are loaded once and reused for every id. Example: 2 ids and 3 scenarios
            // give 6 clearColumn calls and 2 deletes.
            Set<ScenarioDescription> scenarioIds =
                    scenarioPersistence.getAllScenariosForPlan(connectionAdapter, planId);
            QScenarioTeam scenarioTeamTable = scenarioTeamFactory.table();
            for (final long sourceIdToDelete: sourceIdsToRemove)
            {
                for (Scenario scenario : scenarioIds)
                {
                    // Passes the issueSource column with the deleted id and the issueSourceChanged
                    // column so that scenario-team references to this source are cleared. Each
                    // call's outcome is folded into the returned result.
                    result.incorporate(
                            scenarioTeamPersistence.clearColumn(
                                    connectionAdapter,
                                    scenarioTeamTable.issueSource(),
                                    scenarioTeamTable.issueSource(),
                                    sourceIdToDelete,
                                    Optional.of(scenarioTeamTable.issueSourceChanged()),
                                    scenario,
                                    false));
                }

                // Each source row is deleted only after its references in every scenario have been
                // cleared.
                persistence.delete(planId, sourceIdToDelete, connectionAdapter);
            }
        }
        return result;
    }

    private boolean createEntries(
            ConnectionAdapter connectionAdapter,
            Collection<CreateIssueSourceRequest> sourceCreationRequests) throws Exception
    {
        // Returns true only when at least one request was given; each request is created on the
        // transaction's connection.
        if(sourceCreationRequests.size() > 0)
        {
            for (CreateIssueSourceRequest creationRequest: sourceCreationRequests)
            {
                persistence.create(connectionAdapter, creationRequest);
            }
            return true;
        }
        return false;
    }
}
