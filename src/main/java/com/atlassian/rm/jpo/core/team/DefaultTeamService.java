package com.atlassian.rm.jpo.core.team;

import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.planteam.DeepPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.DefaultPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilities;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamPersistence;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.MergedPlanTeam;
import com.atlassian.rm.jpo.core.team.merging.TeamScenarioMerger;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link TeamService}
 */
@Component ("com.atlassian.rm.jpo.core.team.DefaultTeamService")
public class DefaultTeamService implements TeamService
{
    private final ScenarioTeamPersistence scenarioTeamPersistence;
    private final TeamScenarioMerger teamScenarioMerger;
    private final PlanTeamPersistence planTeamPersistence;
    private final DeepPlanTeamService deepPlanTeamService;

    @Autowired
    public DefaultTeamService(final ScenarioTeamPersistence scenarioTeamPersistence, final TeamScenarioMerger teamScenarioMerger,
                              final PlanTeamPersistence planTeamPersistence, final DeepPlanTeamService deepPlanTeamService)
    {
        this.scenarioTeamPersistence = scenarioTeamPersistence;
        this.teamScenarioMerger = teamScenarioMerger;
        this.planTeamPersistence = planTeamPersistence;
        this.deepPlanTeamService = deepPlanTeamService;
    }

    // Returns an empty list without touching plan team data when the scenario has no teams. Teams
    // are passed to the merger with empty lists and maps and ScenarioAbilities.NONE, so no
    // resources or abilities are merged here.
    @Override
    public Collection<MergedPlanTeam> getMergedScenarioPlanTeams(final Scenario scenario) throws Exception
    {
        final Collection<MergedPlanTeam> teams = new ArrayList<>();
        final Collection<ScenarioTeam> scenarioTeams = scenarioTeamPersistence.getAll(scenario.getScenarioId());
        if (!scenarioTeams.isEmpty())
        {
            final Map<String, DeepPlanTeam> planTeamMap = getPlanTeamsForExistingTeams(scenarioTeams);
            // adding teams from global maintenance:
            for (final ScenarioTeam scenarioTeam : scenarioTeams)
            {
                // The map is keyed by String.valueOf(teamId), so only scenario teams whose item
                // key is that decimal string match a real team.
                if (planTeamMap.containsKey(scenarioTeam.getItemKey()))
                {
                    final DeepMergedPlanTeam mergedPlanTeam = teamScenarioMerger.mergeTeam(planTeamMap.get(scenarioTeam.getItemKey()), Optional.of(scenarioTeam),
                                                                                           new ArrayList<>(), new HashMap<>(),
                                                                                           new HashMap<>(), ScenarioAbilities.NONE, scenario.getPlanId());
                    teams.add(mergedPlanTeam);
                }
                else
                {
                    final Optional<DeepMergedPlanTeam> mergedPlanTeamOptional = teamScenarioMerger.fromScenarioTeam(scenarioTeam, new ArrayList<>(),
                                                                                                                    new HashMap<>(),
                                                                                                                    new HashMap<>(), ScenarioAbilities.NONE);
                    // When the merger yields nothing, the team is left out of the result.
                    if (mergedPlanTeamOptional.isPresent())
                    {
                        teams.add(mergedPlanTeamOptional.get());
                    }
                }
            }
        }
        return teams;
    }

    /**
     * Ensures that for all global maintenance teams that are added via a scenario a corresponding plan team will be part of the returned collection. If not already existing a new PlanTeam instance will be created.
     * The corresponding DeepPlanTeam will then be retrieved from the DeepPlanTeamService using this PlanTeam collection.
     *
     * @param scenarioTeams the scenario team collection.
     * @return a mapping from real team item keys to {@link DeepPlanTeam} instances for all teams in the scenario.
     */
    private Map<String, DeepPlanTeam> getPlanTeamsForExistingTeams(final Collection<ScenarioTeam> scenarioTeams) throws Exception
    {
        List<Long> realTeamIds = ScenarioEntityUtil.extractRealIdsAsLong(scenarioTeams);
        // The HashSet removes repeated ids from the lookup only. realTeamIds still keeps them for
        // the later transform.
        Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeamsByTeamId(new HashSet<Long>(realTeamIds));

        Map<Long, PlanTeam> planTeamMap = CollectionUtils.transformGenericCollectionToMap(planTeams, PlanTeamDescription::getTeamId);

        // generate the list of all plan teams required for the deep plan team service call
        Collection<PlanTeam> allExistingTeams = generatePlanTeamEntitForAllRealTeamIds(realTeamIds, planTeamMap);

        // deliver the result map
        List<DeepPlanTeam> deepPlanTeams = deepPlanTeamService.getDeepPlanTeams(allExistingTeams);
        // Keys are the decimal team id strings so they can match ScenarioTeam item keys in the
        // caller.
        return CollectionUtils.transformGenericCollectionToMap(deepPlanTeams, input -> String.valueOf(input.getTeamId()));

    }

    /**
     * This method takes a list of teamIds and and a mapping from TeamId to PlanTeam and
     * creates a result collection of all PlanTeam figures for the incoming teamIds.
     *
     * This means that for each team id, for whitch plan-team is present in the planTeamMap will also have a PlanTeam instance in
     * the result collection. For all not contained teams, the method then additionally creates said new PlanTeam instances.
     *
     * @param realTeamIds the list of team ids to retrieve a plan representation for.
     * @param planTeamMap the existing plan teams mapped to their team ids
     * @return Collection of PlanTeam entities, one for each team id in realTeamIds.
     */
    private Collection<PlanTeam> generatePlanTeamEntitForAllRealTeamIds(List<Long> realTeamIds, final Map<Long, PlanTeam> planTeamMap)
    {
        // Collections2.transform returns a lazy view. This lambda runs each time the collection is
        // iterated, so a fresh placeholder is built per pass, and any failure surfaces during
        // getDeepPlanTeams rather than here.
        return Collections2.transform(realTeamIds, input ->
        {
            if (planTeamMap.containsKey(input))
            {
                return planTeamMap.get(input);
            }
            else
            {
                try
                {
                    // create an new PlanTeam instance in case there isn't one available for the given team id.
                    return new DefaultPlanTeam.Builder(-1L, input.longValue(), -1L, SchedulingMode.Scrum).build();
                }
                catch (DataValidationException e)
                {
                    // The transform function cannot throw checked exceptions, so the validation
                    // failure is rethrown unchecked.
                    throw new PersistenceRuntimeException("could not create dummy plan team for accessing global team data.", e);
                }
            }
        });
    }
}
