/*
 * Builds program-level team views by grouping a program's plan teams by team id and enriching each
 * group with the environment team's title and avatar. getProgramTeams reads the plan teams through
 * the transaction handler and merges them into one builder per team. decorateProgramTeams then
 * fetches all those teams in one batch and builds only those the environment returned. The public
 * method chains the two in that order, because the builders need the grouped plan ids before
 * titles can be added.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.transaction.Action;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.planteam.data.DefaultProgramTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.ProgramTeam;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.atlassian.rm.jpo.env.teams.Team;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Collections2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.planteam.DefaultProgramTeamService")
class DefaultProgramTeamService implements ProgramTeamService
{
    private final PlanTeamPersistence planTeamPersistence;

    private final TransactionHandler transactionHandler;

    private final EnvironmentTeamService environmentTeamService;

    @Autowired
    public DefaultProgramTeamService(
        final PlanTeamPersistence planTeamPersistence,
        final TransactionHandler transactionHandler,
        final EnvironmentTeamService environmentTeamService)
    {
        this.planTeamPersistence = planTeamPersistence;
        this.transactionHandler = transactionHandler;
        this.environmentTeamService = environmentTeamService;
    }

    @Override
    public Collection<ProgramTeam> getProgramTeamsByProgramId(final long programId) throws Exception
    {
        return decorateProgramTeams(getProgramTeams(programId));
    }

    @VisibleForTesting
    Map<Long, DefaultProgramTeam.Builder> getProgramTeams(final long programId) throws Exception
    {
        // The cast gives the lambda its Action type, so the call yields a typed Collection of plan
        // teams.
        Collection<PlanTeam> planTeams = transactionHandler.reuseExistingDatabaseTransaction(
            (Action<Collection<PlanTeam>>) registry -> registry.run(connection ->
            {
                return planTeamPersistence.getPlanTeamsByProgramId(connection, programId);
            }));

        Map<Long, DefaultProgramTeam.Builder> buildersByTeamId = new HashMap<>();

        // Each team gets one builder that accumulates the plans using it. For example, (team 5,
        // plan 1), (team 5, plan 2) and (team 8, plan 1) give builders 5 with plans [1, 2] and 8
        // with plan [1].
        for (PlanTeam planTeam : planTeams)
        {
            if (buildersByTeamId.containsKey(planTeam.getTeamId()))
            {
                // The team was already seen, so only this plan id is appended to its existing
                // builder.
                buildersByTeamId.get(planTeam.getTeamId()).addPlanIds(planTeam.getPlanId());
            }
            else
            {
                DefaultProgramTeam.Builder builder = DefaultProgramTeam.getBuilder(planTeam.getTeamId(), programId,
                    Arrays.asList(planTeam.getPlanId()));
                buildersByTeamId.put(planTeam.getTeamId(), builder);
            }
        }

        return buildersByTeamId;
    }

    @VisibleForTesting
    Collection<ProgramTeam> decorateProgramTeams(Map<Long, DefaultProgramTeam.Builder> buildersByTeamId)
        throws EnvironmentServiceException
    {
        // A single batch lookup covers every grouped team id.
        final Map<Long, Team> teams = environmentTeamService.getTeams(buildersByTeamId.keySet());

        // Collections2.transform and filter return lazy views, so filtering and building rerun
        // each time the result is iterated. The filter drops teams the environment did not return,
        // so teams with plan links but no environment record are omitted.
        return Collections2.transform(
            Collections2.filter(buildersByTeamId.entrySet(), entry -> teams.containsKey(entry.getKey())),
            entry ->
            {
                final DefaultProgramTeam.Builder builder = entry.getValue();
                final Team team = teams.get(entry.getKey());
                // The builder is mutated with the title and avatar before build, so each rebuild
                // from the lazy view reapplies the same values.
                return builder
                    .setTitle(team.getTitle())
                    .setAvatarUrl(team.getAvatarUrl())
                    .build();
            });
    }
}
