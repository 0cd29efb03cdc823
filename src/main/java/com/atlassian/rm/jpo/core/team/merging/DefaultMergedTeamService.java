/*
 * Builds the list of teams for a plan, optionally merged with one scenario's changes, and trims
 * each team's abilities down to skills that matter to the plan. Plan teams are loaded through
 * retrieveDeepPlanTeams, which also pulls in global teams that the scenario refers to but the plan
 * does not hold, and drops resources whose person has no Jira user. merge then pairs each plan
 * team with its scenario counterpart by string item key and asks TeamScenarioMerger to build the
 * merged team, using persons from GlobalPersonProvider. The public entry points differ in which
 * teams they load and in whether deleted teams and irrelevant skills are removed afterwards.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.ability.data.MergedAbility;
import com.atlassian.rm.jpo.core.planteam.DeepPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.DeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.DefaultDeepPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.DefaultPlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilities;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonPersistence;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamPersistence;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.skill.SkillService;
import com.atlassian.rm.jpo.core.stage.StageService;
import com.atlassian.rm.jpo.core.team.data.DeepMergedAbilityItemFilter;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.data.ScenariofiableTeamItemFilter;
import com.atlassian.rm.jpo.core.team.data.TeamsForItemKeysGetRequest;
import com.atlassian.rm.jpo.env.persons.Person;
import com.atlassian.rm.jpo.env.teams.DeepResource;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.merging.DefaultMergedTeamService")
public class DefaultMergedTeamService implements MergedTeamService
{
    private final TeamScenarioMerger teamScenarioMerger;
    private final PlanTeamPersistence planTeamPersistence;
    private final ScenarioPersonPersistence scenarioPersonPersistence;
    private final ScenarioTeamPersistence scenarioTeamPersistence;
    private final ScenarioResourcePersistence scenarioResourcePersistence;
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;
    private final DeepPlanTeamService deepPlanTeamService;
    // Built in the constructor rather than injected, so it is private to this service.
    private final MergedTeamServiceHelper helper;
    private final GlobalPersonProvider globalPersonProvider;
    private final SkillService skillService;
    private final StageService stageService;

    @Autowired
    public DefaultMergedTeamService(
            TeamScenarioMerger teamScenarioMerger,
            PlanTeamPersistence planTeamPersistence,
            ScenarioPersonPersistence scenarioPersonPersistence,
            ScenarioTeamPersistence scenarioTeamPersistence,
            ScenarioResourcePersistence scenarioResourcePersistence,
            ScenarioAbilityPersistence scenarioAbilityPersistence,
            DeepPlanTeamService deepPlanTeamService,
            GlobalPersonProvider globalPersonProvider,
            SkillService skillService,
            StageService stageService)
    {
        this.teamScenarioMerger = teamScenarioMerger;
        this.planTeamPersistence = planTeamPersistence;
        this.scenarioPersonPersistence = scenarioPersonPersistence;
        this.scenarioTeamPersistence = scenarioTeamPersistence;
        this.scenarioResourcePersistence = scenarioResourcePersistence;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
        this.deepPlanTeamService = deepPlanTeamService;
        this.globalPersonProvider = globalPersonProvider;
        this.skillService = skillService;
        this.stageService = stageService;

        helper = new MergedTeamServiceHelper();
    }

    // Skill filtering runs after the deleted-team filter, so it only sees the teams that survive
    // it.
    @Override
    public Collection<DeepMergedPlanTeam> getMergedPlanTeams(final long planId, final Optional<Long> scenarioIdOptional,
            final boolean excludeDeleted) throws Exception
    {
        Collection<DeepMergedPlanTeam> mergedPlanTeams = getMergedPlanTeamsInternal(planId, scenarioIdOptional, excludeDeleted);

        return excludePlanIrrelevantSkills(planId, scenarioIdOptional, mergedPlanTeams);
    }

    private Collection<DeepMergedPlanTeam> getMergedPlanTeamsInternal(final long planId, final Optional<Long> scenarioIdOptional,
            final boolean excludeDeleted) throws Exception
    {
        // Resolves to the two-argument private overload, not back to this method.
        Collection<DeepMergedPlanTeam> planTeams = getMergedPlanTeams(planId, scenarioIdOptional);
        if (excludeDeleted)
        {
            return ScenariofiableTeamItemFilter.excludeDeleted(planTeams);
        }
        else
        {
            return planTeams;
        }
    }

    // Without a scenario all four scenario collections stay empty, so the result is just the
    // plan's teams, each merged with no scenario changes.
    private Collection<DeepMergedPlanTeam> getMergedPlanTeams(long planId, Optional<Long> scenarioId) throws Exception
    {
        Collection<ScenarioTeam> scenarioTeams = new ArrayList<>();
        Collection<ScenarioPerson> scenarioPersons = new ArrayList<>();
        List<ScenarioResource> scenarioResources = new ArrayList<>();
        List<ScenarioAbility> scenarioAbilities = new ArrayList<>();

        if (scenarioId.isPresent())
        {
            scenarioTeams = scenarioTeamPersistence.getAll(scenarioId.get());
            scenarioPersons = scenarioPersonPersistence.getAll(scenarioId.get());
            scenarioResources = scenarioResourcePersistence.getResources(scenarioId.get());
            scenarioAbilities = scenarioAbilityPersistence.getAll(scenarioId.get());
        }

        // Real ids of scenario teams are passed so global teams referenced only by the scenario
        // are also loaded as plan teams.
        List<DeepPlanTeam> deepPlanTeams = retrieveDeepPlanTeams(planId, ScenarioEntityUtil.extractRealIdsAsLong(scenarioTeams));

        return merge(deepPlanTeams, scenarioTeams, scenarioPersons, scenarioResources, scenarioAbilities, planId);
    }

    // Unlike getMergedPlanTeams, this always uses a scenario and never drops deleted teams, but
    // irrelevant skills are still removed.
    @Override
    public Collection<DeepMergedPlanTeam> getMergedPlanTeamsByItemKeys(TeamsForItemKeysGetRequest teamsForItemKeysGetRequest)
            throws Exception
    {
        List<String> itemKeys = teamsForItemKeysGetRequest.getItemKeys();
        Scenario scenario = teamsForItemKeysGetRequest.getScenario();

        Collection<Long> teamIds = ScenarioEntityUtil.tryGetRealIds(itemKeys);
        // Only loaded teams whose id is among the ids taken from the item keys are kept, so other
        // teams of the plan are left out.
        final Collection<DeepPlanTeam> deepPlanTeams = Collections2.filter(retrieveDeepPlanTeams(scenario.getPlanId(), teamIds),
                deepPlanTeam -> teamIds.contains(deepPlanTeam.getTeamId()));

        // Only scenario teams are limited to the requested keys; persons, resources and abilities
        // come from the whole scenario because the merger looks them up by key across it.
        final Collection<ScenarioTeam> scenarioTeams = scenarioTeamPersistence.getSubSet(scenario.getScenarioId(), new HashSet<>(itemKeys));
        final Collection<ScenarioPerson> scenarioPersons = scenarioPersonPersistence.getAll(scenario.getScenarioId());
        final List<ScenarioResource> scenarioResources = scenarioResourcePersistence.getResources(scenario.getScenarioId());
        final List<ScenarioAbility> scenarioAbilities = scenarioAbilityPersistence.getAll(scenario.getScenarioId());

        Collection<DeepMergedPlanTeam> mergedTeams = merge(deepPlanTeams, scenarioTeams, scenarioPersons, scenarioResources,
                scenarioAbilities, scenario.getPlanId());

        return excludePlanIrrelevantSkills(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), mergedTeams);
    }

    // Deleted teams are kept (excludeDeleted is false), and abilities have already been narrowed
    // to plan-relevant skills by getMergedPlanTeams.
    @Override
    public Set<MergedAbility> getMergedPlanRelevantAbilities(final Scenario scenario, final long skillId) throws Exception
    {
        final Collection<DeepMergedPlanTeam> mergedPlanTeams =
                getMergedPlanTeams(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), false);

        final Set<MergedAbility> relevantAbilities = new HashSet<>();
        // Loop over teams
        for (DeepMergedPlanTeam team : mergedPlanTeams)
        {
            // Loop over resources
            for (DeepMergedResource resource : team.getResources())
            {
                // Loop over abilities
                for (MergedAbility ability : resource.getPerson().getAbilities())
                {
                    // skill relevant?
                    if (String.valueOf(skillId).equals(ability.getSkillItemKey()))
                    {
                        // add to result set
                        relevantAbilities.add(ability);
                    }
                }
            }
        }

        return relevantAbilities;
    }

    private Collection<DeepMergedPlanTeam> excludePlanIrrelevantSkills(final long planId, final Optional<Long> optionalScenarioId,
            final Collection<DeepMergedPlanTeam> planTeams) throws Exception
    {
        // Returning early skips both skill-key lookups when there is nothing to filter.
        if (planTeams.isEmpty())
        {
            return new ArrayList<>();
        }

        // The plan-relevant keys are the union of those the stage service and the skill service
        // report.
        final Set<String> planRelevantItemKeys = new HashSet<>();
        planRelevantItemKeys.addAll(stageService.getPlanRelevantSkillItemKeys(planId, optionalScenarioId));
        planRelevantItemKeys.addAll(skillService.getPlanRelevantSkillItemKeys(planId, optionalScenarioId));

        return DeepMergedAbilityItemFilter.excludePlanIrrelevantSkillsFromTeams(planRelevantItemKeys, planTeams);
    }

    // Each team key from the plan or the scenario yields at most one merged team; plan teams
    // always yield one, scenario-only teams may yield none.
    private Collection<DeepMergedPlanTeam> merge(
            Collection<DeepPlanTeam> deepPlanTeams,
            Collection<ScenarioTeam> scenarioTeams,
            Collection<ScenarioPerson> scenarioPersons,
            Collection<ScenarioResource> scenarioResources,
            Collection<ScenarioAbility> scenarioAbilities,
            long planId) throws DataValidationException, PersistenceException, EnvironmentServiceException
    {
        // Create maps of teams for easy access
        Map<String, DeepPlanTeam> planTeamMap = CollectionUtils
                .transformGenericCollectionToMap(deepPlanTeams, input -> String.valueOf(input.getTeamId()));

        // Load all related global persons
        Map<String, Person> globalPersonsAsKeyMap = globalPersonProvider.getGlobalPersons(deepPlanTeams, scenarioResources,
                scenarioPersons);
        // Scenario persons are keyed by item key so the merger can look up each person's scenario
        // changes.
        Map<String, ScenarioPerson> scenarioPersonMap = helper.transferCollectionToItemKeyMap(scenarioPersons);

        // Result list
        List<DeepMergedPlanTeam> deepMergedPlanTeams = new ArrayList<>();

        Map<String, ScenarioTeam> scenarioTeamMap = helper.transferCollectionToItemKeyMap(scenarioTeams);
        // The loop below visits exactly the keys the helper returns, so a team missing from this
        // set is never merged.
        Set<String> allRelevantTeamKeys = helper.combineAndFilterTeamKeys(planTeamMap, scenarioTeamMap);

        // Create scenario abilities data
        ScenarioAbilities scenarioAbilityData = ScenarioAbilities.from(scenarioAbilities);

        for (String itemKey : allRelevantTeamKeys)
        {
            Optional<DeepMergedPlanTeam> mergedPlanTeam;
            // A plan team is merged with its scenario team if one exists under the same key,
            // otherwise with an empty Optional.
            if (planTeamMap.containsKey(itemKey)) // team is part of plan
            {
                mergedPlanTeam = Optional.of(teamScenarioMerger.mergeTeam(planTeamMap.get(itemKey),
                        Optional.ofNullable(scenarioTeamMap.get(itemKey)), scenarioResources, globalPersonsAsKeyMap, scenarioPersonMap,
                        scenarioAbilityData, planId));
            }
            else // team exists only in the scenario
            {
                // A key that is not in planTeamMap came from scenarioTeamMap, so this lookup finds
                // a team; the merger may still return empty, which the check below skips.
                mergedPlanTeam = teamScenarioMerger.fromScenarioTeam(scenarioTeamMap.get(itemKey), scenarioResources,
                        globalPersonsAsKeyMap, scenarioPersonMap, scenarioAbilityData);
            }

            if (mergedPlanTeam.isPresent())
            {
                deepMergedPlanTeams.add(mergedPlanTeam.get());
            }
        }

        return deepMergedPlanTeams;
    }

    // Returns the plan's own teams plus any of the given team ids that the plan does not hold, all
    // as deep teams with virtual-user resources removed.
    private List<DeepPlanTeam> retrieveDeepPlanTeams(final long planId, final Collection<Long> additionalTeamIds) throws Exception
    {
        Collection<PlanTeam> allTeams = new ArrayList<>();

        Collection<PlanTeam> planTeams = planTeamPersistence.getPlanTeams(planId);
        allTeams.addAll(planTeams);

        Set<Long> planTeamIds = CollectionUtils.getKeysOfCollection(planTeams, PlanTeamDescription::getTeamId);
        // Ids already in the plan are skipped so no team is loaded twice.
        Collection<Long> globalTeamIds = Collections2.filter(additionalTeamIds, teamId -> !(planTeamIds.contains(teamId)));
        // Collections2.transform is a lazy view, so the builder below runs while addAll iterates
        // it.
        allTeams.addAll(Collections2.transform(globalTeamIds, teamId -> {
            try
            {
                // Built with -1 for both the plan-team id and plan id and Scrum mode; only the
                // team id is needed for deepPlanTeamService to load the global team's data.
                return new DefaultPlanTeam.Builder(-1L, teamId, -1L, SchedulingMode.Scrum).build();
            }
            catch (DataValidationException e)
            {
                // The lambda cannot throw the checked DataValidationException, so it is wrapped in
                // a runtime exception that escapes addAll.
                throw new PersistenceRuntimeException("could not create dummy plan team for accessing global team data.", e);
            }
        }));

        List<DeepPlanTeam> deepPlanTeams = deepPlanTeamService.getDeepPlanTeams(allTeams);

        /*
         * Resources whose person has no Jira user (virtual users) are excluded from the team.
         */
        List<DeepPlanTeam> filteredPlanTeams = new ArrayList<>();
        for (DeepPlanTeam deepPlanTeam : deepPlanTeams)
        {
            // Teams in which every resource has a Jira user are passed through unchanged; others
            // are rebuilt.
            boolean hasVirtualUsers =
                    deepPlanTeam.getResources().stream().anyMatch(resource -> !resource.getPerson().getJiraUser().isPresent());

            if (!hasVirtualUsers)
            {
                filteredPlanTeams.add(deepPlanTeam);
            }
            else
            {
                List<DeepResource> resources = deepPlanTeam.getResources()
                        .stream()
                        .filter(resource -> resource.getPerson().getJiraUser().isPresent())
                        .collect(Collectors.toList());
                // Every field of the team except resources is copied by hand, so a new field on
                // DefaultDeepPlanTeam must also be copied here or it will be lost for teams that
                // had virtual users.
                filteredPlanTeams.add(new DefaultDeepPlanTeam.Builder(deepPlanTeam.getId(), deepPlanTeam.getTeamId(),
                        deepPlanTeam.getPlanId(), deepPlanTeam.getSchedulingMode(), deepPlanTeam.getTitle(), deepPlanTeam.isShareable())
                                .setVelocity(deepPlanTeam.getVelocity())
                                .setWeeklyHours(deepPlanTeam.getWeeklyHours())
                                .setIterationLength(deepPlanTeam.getIterationLength())
                                .setIssueSource(deepPlanTeam.getIssueSource())
                                .setResources(resources)
                                .setAvatarUrl(deepPlanTeam.getAvatarUrl())
                                .setExcludedSprints(deepPlanTeam.getExcludedSprints())
                                .setCapacityMeasurement(deepPlanTeam.getCapacityMeasurement())
                                .build());
            }
        }
        return filteredPlanTeams;
    }

}
