/*
 * Commits scenario team changes into the plan and the environment, as the team case of
 * BaseScenarioEntityCommitService. The base class receives the scenario team persistence in each
 * of its five persistence roles, together with the team change collector. add runs an environment
 * action that creates a plan team, then reads that plan team back to return its team id as the
 * committed key. delete and update treat the item key as a numeric team id. update chooses a path
 * by whether the team exists in the plan, only globally, or nowhere. Work that needs a connection
 * runs through the given transaction registry.
 */
package com.atlassian.rm.jpo.core.scenario.team;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamService;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.scenario.common.BaseScenarioEntityCommitService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.teams.DeepTeam;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamCommitService")
public class ScenarioTeamCommitService extends BaseScenarioEntityCommitService<ScenarioTeam, MergedPlanTeam>
{
    private final EnvironmentTeamService environmentTeamService;

    private final PlanTeamService planTeamService;
    private final PlanTeamPersistence planTeamPersistence;

    @Autowired
    public ScenarioTeamCommitService(
        final TransactionHandler transactionHandler,
        final ScenarioEntityChangeSequenceService changeSequenceService,
        final ScenarioTeamPersistence scenarioTeamPersistence,
        final EnvironmentTeamService environmentTeamService,
        final PlanTeamService planTeamService,
        final PlanTeamPersistence planTeamPersistence,
        final ScenarioTeamChangeCollector scenarioTeamChangeCollector
    )
    {
        super(
            transactionHandler,
            changeSequenceService,
            scenarioTeamPersistence,
            scenarioTeamPersistence,
            scenarioTeamPersistence,
            scenarioTeamPersistence,
            scenarioTeamPersistence,
            scenarioTeamChangeCollector
        );
        this.environmentTeamService = environmentTeamService;
        this.planTeamService = planTeamService;
        this.planTeamPersistence = planTeamPersistence;
    }

    @Override
    public ScenarioEntityTargetType getScenarioEntityTargetType()
    {
        // Tells the commit machinery that this service handles team entities.
        return ScenarioEntityTargetType.Team;
    }

    @Override
    protected AddResult add(final Registry transactionRegistry, final ScenarioTeam entity, final Scenario scenario) throws Exception
    {
        // The action returns the plan team's entity id, not the team id, so the plan team is read
        // back to find the team id.
        long planTeamId = transactionRegistry.run(
                new ScenarioTeamCommitAddEnvironmentAction(planTeamService, scenario.getPlanId(), entity, Optional.empty())
        );

        // Example: the action returns plan team id 42 and the plan team found has team id 9, so
        // the committed key is "9". An empty lookup ends in the PersistenceException below.
        Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeamsByEntityId(new HashSet<>(Arrays.asList(planTeamId)));
        if (!planTeams.isEmpty())
        {
            long teamId = planTeams.iterator().next().getTeamId();
            return DefaultAddResult.createDefault(String.valueOf(teamId));
        }

        throw new PersistenceException(String.format("A Plan Team with id %s could not be found.", planTeamId));
    }

    @Override
    protected ScenarioOperationResult delete(final Registry transactionRegistry, final ScenarioTeam entity, final Scenario scenario)
            throws Exception
    {
        // The item key must parse as a long; otherwise Long.parseLong throws NumberFormatException
        // before anything is deleted.
        planTeamService.delete(transactionRegistry, scenario.getPlanId(), Long.parseLong(entity.getItemKey()));
        return ScenarioOperationResult.empty();
    }

    @Override
    protected UpdateResult update(final Registry transactionRegistry, final ScenarioTeam entity, final Scenario scenario) throws Exception
    {
        long teamId = Long.parseLong(entity.getItemKey());

        Optional<PlanTeam> planTeam = transactionRegistry.run(
                connection -> planTeamPersistence.getPlanTeam(scenario.getPlanId(), teamId, connection)
        );
        // getDeepTeams returns a map, and a team id missing from it gives null, which ofNullable
        // turns into an empty Optional.
        Optional<DeepTeam> globalTeam = Optional.ofNullable(
                environmentTeamService.getDeepTeams(new HashSet<>(Arrays.asList(teamId))).get(teamId)
        );

        // A team that is in neither the plan nor the environment cannot be committed.
        if (!planTeam.isPresent() && !globalTeam.isPresent())
        {
            throw new EnvironmentEntityNotFoundException(String.format("global team with team id %s could not be found.", teamId));
        }
        else if (planTeam.isPresent())
        {
            // When the team is already in the plan, the plan team is updated first and then the
            // environment team, both in the same registry.
            transactionRegistry.run(new ScenarioTeamCommitUpdatePlanTeam(entity, planTeam.get(), planTeamPersistence));
            transactionRegistry.run(new ScenarioTeamCommitUpdateEnvironmentService(entity, environmentTeamService));
        }
        else
        {
            // The team exists globally but not in this plan, so it is added to the plan under its
            // existing id rather than created anew.
            transactionRegistry.run(
                    new ScenarioTeamCommitAddEnvironmentAction(planTeamService, scenario.getPlanId(), entity, Optional.of(teamId)));
        }
        
        // Every path that does not throw returns the default update result.
        return DefaultUpdateResult.createDefault();
    }
}
