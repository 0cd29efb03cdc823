/*
 * Manages the link between plans and teams: reading which plans use which teams, creating a plan
 * team through a handler and deleting plan teams. Deleting a plan team by plan and team also
 * schedules removal of its environment team when that team is not shareable. That removal is
 * hooked onto the connection's after-transaction callback, so it runs apart from the row delete,
 * and its failures are only logged. Creation and the plan-and-team delete run inside database
 * transactions obtained from the transaction handler.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.ConnectionAdapterListener;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.api.planteam.PortfolioPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.global.PlanTeamHandlerFactory;
import com.atlassian.rm.jpo.core.planteam.sql.PlanTeamDeletePersistence;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.planteam.DefaultPlanTeamService")
@ExportAsService ({PortfolioPlanTeamService.class})
class DefaultPlanTeamService implements PlanTeamService
{
    private static final Log LOGGER = Log.with(DefaultPlanTeamService.class);

    private final PlanTeamPersistence planTeamPersistence;

    private final PlanTeamDeletePersistence planTeamDeletePersistence;

    private final PlanTeamHandlerFactory planTeamHandlerFactory;

    private final TransactionHandler transactionHandler;

    private final DeepPlanTeamService deepPlanTeamService;

    private final EnvironmentTeamService environmentTeamService;

    @Autowired
    public DefaultPlanTeamService(
        final PlanTeamPersistence planTeamPersistence,
        final PlanTeamDeletePersistence planTeamDeletePersistence,
        final PlanTeamHandlerFactory planTeamHandlerFactory,
        final TransactionHandler transactionHandler,
        final DeepPlanTeamService deepPlanTeamService,
        final EnvironmentTeamService environmentTeamService)
    {
        this.planTeamPersistence = planTeamPersistence;
        this.planTeamDeletePersistence = planTeamDeletePersistence;
        this.planTeamHandlerFactory = planTeamHandlerFactory;
        this.transactionHandler = transactionHandler;
        this.deepPlanTeamService = deepPlanTeamService;
        this.environmentTeamService = environmentTeamService;
    }

    @Override
    public Set<Long> getPlanIds(final long teamId) throws Exception
    {
        // The single id is wrapped in a set to reuse the batch query. Plans are collected into a
        // set, so a plan linked to the team twice appears once.
        return planTeamPersistence.getPlanTeamIdPairsByTeamId(new HashSet<>(Arrays.asList(teamId)))
            .stream()
            .map(idPair -> idPair.getPlanId())
            .collect(Collectors.toSet());
    }

    @Override
    public Map<Long, Set<Long>> getPlanIds(final Set<Long> teamIds) throws Exception
    {
        // Every requested team is pre-seeded with an empty set, so teams without plans still
        // appear. For example, ids {1, 2} with the stored pair (team 1, plan 10) give {1=[10],
        // 2=[]}.
        final Map<Long, Set<Long>> planIdsByTeamId = teamIds.stream()
            .collect(Collectors.toMap(Function.identity(), teamId -> new HashSet<>()));

        planTeamPersistence.getPlanTeamIdPairsByTeamId(teamIds).forEach(idPair ->
        {
            planIdsByTeamId.get(idPair.getTeamId()).add(idPair.getPlanId());
        });

        return planIdsByTeamId;
    }

    @Override
    public Set<Long> getTeamIds(final Set<Long> planIds) throws Exception
    {
        // Team ids are gathered from all plan teams of the given plans, so a team shared by
        // several of those plans yields one id.
        return CollectionUtils.getKeysOfCollection(planTeamPersistence.getPlanTeams(planIds),
            PlanTeamDescription::getTeamId);
    }

    @Override
    public long create(final CreatePlanTeamForPlanRequest request) throws Exception
    {
        // The handler step and the insert run in the same database transaction, and the id
        // returned by addPlanTeam becomes the result.
        return transactionHandler.<Long>inDatabaseTransaction(registry ->
        {
            final List<PlanTeamDescription> handleResult = registry
                .run(planTeamHandlerFactory.createHandler(request));
            // Only the first description the handler produced is persisted, under the request's
            // plan id.
            final PlanTeamDescription res = handleResult.get(0);
            return registry.run(connection ->
            {
                return planTeamPersistence.addPlanTeam(res, request.getPlanId(), connection);
            });
        });
    }

    @Override
    public void delete(final long planTeamId) throws Exception
    {
        // This overload deletes by plan-team id directly. It does no lookup and schedules no
        // environment-team cleanup, unlike the plan-and-team overload.
        planTeamDeletePersistence.delete(planTeamId);
    }

    @Override
    public void delete(final long planId, final long teamId) throws Exception
    {
        // Opens a transaction and delegates to the registry overload, so both entry points share
        // one delete path.
        transactionHandler.inDatabaseTransaction(registry ->
        {
            delete(registry, planId, teamId);
        });
    }

    @Override
    public void delete(final Registry transactionalRegistry, final long planId, final long teamId) throws Exception
    {
        transactionalRegistry.run(connection ->
        {
            // When no plan team links this plan and team, nothing is deleted and no cleanup is
            // scheduled.
            final Optional<PlanTeam> planTeam = planTeamPersistence.getPlanTeam(planId, teamId, connection);
            if(planTeam.isPresent())
            {
                planTeamDeletePersistence.delete(planTeam.get().getId(), connection);
                // Cleanup is only registered here; the environment team is not touched inside this
                // action.
                scheduleDeleteGlobalTeamIfNotShared(connection, planTeam.get());
            }

            // The Optional is returned as the action's result but callers ignore it.
            return planTeam;
        });
    }

    private void scheduleDeleteGlobalTeamIfNotShared(final ConnectionAdapter connectionAdapter, final PlanTeam planTeam)
    {
        // The listener holds the plan team captured at delete time, because the row is already
        // gone when the callback fires.
        connectionAdapter.addListener(new ConnectionAdapterListener()
        {
            @Override
            public void onBeforeCommit()
            {
            }

            @Override
            public void onAfterTransaction()
            {
                // Exceptions are caught and logged so a failing environment delete cannot
                // propagate out of the callback.
                try
                {
                    deleteGlobalTeamIfNotShared(planTeam);
                }
                catch (Exception e)
                {
                    LOGGER.errorDebug(e, "could not delete team from global team management.");
                }
            }
        });
    }

    private void deleteGlobalTeamIfNotShared(final PlanTeam planTeam) throws DataValidationException, EnvironmentServiceException
    {
        // getDeepPlanTeams drops plan teams whose environment team cannot be found. In that case
        // the loop is empty and nothing is deleted.
        final List<DeepPlanTeam> deepPlanTeams = deepPlanTeamService.getDeepPlanTeams(Lists.newArrayList(planTeam));
        for (DeepPlanTeam team : deepPlanTeams)
        {
            // Shareable teams are kept because other plans may still use them; only non-shareable
            // teams are removed from the environment.
            if(!team.isShareable())
            {
                environmentTeamService.deleteTeam(team.getTeamId());
            }
        }
    }

    @Override
    public void deleteAllByTeam(final long teamId) throws Exception
    {
        // Every plan team of the team is deleted one by one on the same connection. Unlike the
        // plan-and-team delete, no environment-team cleanup is scheduled here.
        transactionHandler.reuseExistingDatabaseTransaction(registry ->
        {
            registry.run(connection ->
            {
                for (PlanTeam planTeam : planTeamPersistence.getPlanTeamsByTeamId(new HashSet<>(Arrays.asList(teamId)),
                    connection))
                {
                    planTeamDeletePersistence.delete(planTeam.getId(), connection);
                }
            });
        });
    }

}
