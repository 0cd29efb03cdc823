/*
 * Builds the single payload the plan view needs. getData takes the current plan, scenario id and
 * project ids from a cache component, reloading it on a miss, and checks plan permissions before
 * loading anything else. It then fetches projects, teams, versions, themes, stages, skills,
 * sprints, custom fields, planned capacities and the change sequence for that scenario, and
 * converts each to its Gson form. Some results feed others: sprints and the plan come from the
 * same enriched issue sources, issue types and statuses from the loaded projects, and persons from
 * the merged teams. Most helpers log a warning naming the scenario and then rethrow, so a failure
 * in any one of them aborts the whole request.
 */
package com.atlassian.rm.jpo.plugin.views.plan.data.standard;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.plugin.views.common.data.common.DataProviderPermissionsChecker;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.core.customfield.CustomFieldService;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceEnricher;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plancustomfield.PlanCustomFieldService;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plannedcapacity.PlannedCapacityService;
import com.atlassian.rm.jpo.core.program.ProgramService;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.skill.SkillService;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.core.stage.OrderKeyAwareStageService;
import com.atlassian.rm.jpo.core.stage.StageService;
import com.atlassian.rm.jpo.core.stage.data.OrderKeyAwareMergedStage;
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.merging.MergedTeamService;
import com.atlassian.rm.jpo.core.theme.ThemeService;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.core.xprojectversion.MergedXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformation;
import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent;
import com.atlassian.rm.jpo.plugin.views.plan.common.PlanViewAuthorizationResult;
import com.atlassian.rm.jpo.rest.service.customfield.GsonCustomField;
import com.atlassian.rm.jpo.rest.service.customfield.GsonPlanCustomField;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlan;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanInformation;
import com.atlassian.rm.jpo.rest.service.plannedcapacity.GsonPlannedCapacity;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonSimpleProgram;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.atlassian.rm.jpo.rest.service.skill.GsonSkill;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.atlassian.rm.jpo.rest.service.stage.GsonStage;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.team.list.GsonDeepTeam;
import com.atlassian.rm.jpo.rest.service.theme.GsonTheme;
import com.atlassian.rm.jpo.rest.service.xprojectversion.list.GsonXProjectVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This provider provides the data needed for the plan view.
 */
@Component ("com.atlassian.rm.jpo.plugin.views.plan.data.standard.PlanInformationProvider")
@EnvironmentPermissions
public class PlanInformationProvider implements GsonDataProvider<GsonPlanInformation>
{
    // Shared by getData and the helpers to report a failed lookup at WARN level before the
    // exception is rethrown.
    private static final Log LOGGER = Log.with(PlanInformationProvider.class);

    // Reduces a loaded project to its numeric id so issue types can be requested for all projects
    // in one call; the method reference compiles because a DeepProject is usable as a JiraProject.
    private static final Function<DeepProject, Long> PROJECT_TO_ID_MAPPING = JiraProject::getId;


    // Decides whether the view is read-only, separately from the plan permission check done in
    // getData.
    private final CachedPlanAuthorizationComponent planAuthorizationComponent;

    private final EnvironmentIssueTypeService issueTypeService;

    private final EnvironmentIssueStatusService issueStatusService;

    private final IssueSourceContextService issueSourceContextService;

    // Turns the plan's issue sources, after deleted ones are removed, into enriched sources that
    // carry sprints.
    private final IssueSourceEnricher issueSourceEnricher;

    private final IssueSourceService issueSourceService;

    private final PlannedCapacityService plannedCapacityService;

    private final MergedTeamService mergedTeamService;

    private final MergedXProjectVersionService mergedXProjectVersionService;

    private final ThemeService themeService;

    private final SkillService skillService;

    private final ScenarioService scenarioService;

    private final ScenarioEntityChangeSequenceService changeSequenceService;

    // Produces the merged stages of a scenario; orderKeyAwareStageService then only reorders that
    // list.
    private final StageService stageService;

    private final OrderKeyAwareStageService orderKeyAwareStageService;

    private final CustomFieldService customFieldService;

    private final PlanCustomFieldService planCustomFieldService;

    private final PlanPermissionService planPermissionService;

    private final ProgramService programService;

    // Holds the plan, the current scenario id and the plan's project ids; getData reads all three
    // from here instead of querying them itself.
    private final CachedPlanInformationComponent cachedPlanInformationComponent;


    // Spring supplies every collaborator; the constructor only stores them and makes no calls, so
    // no data is touched until getData runs.
    @Autowired
    public PlanInformationProvider(CachedPlanAuthorizationComponent planAuthorizationComponent,
                                   EnvironmentIssueTypeService issueTypeService,
                                   EnvironmentIssueStatusService issueStatusService,
                                   IssueSourceContextService issueSourceContextService,
                                   IssueSourceEnricher issueSourceEnricher,
                                   IssueSourceService issueSourceService,
                                   MergedTeamService mergedTeamService,
                                   MergedXProjectVersionService mergedXProjectVersionService,
                                   ThemeService themeService,
                                   SkillService skillService,
                                   ScenarioService scenarioService,
                                   ScenarioEntityChangeSequenceService changeSequenceService,
                                   StageService stageService,
                                   OrderKeyAwareStageService orderKeyAwareStageService,
                                   CustomFieldService customFieldService,
                                   PlannedCapacityService plannedCapacityService,
                                   PlanCustomFieldService planCustomFieldService,
                                   PlanPermissionService planPermissionService,
                                   ProgramService programService,
                                   CachedPlanInformationComponent cachedPlanInformationComponent)
    {
        this.planAuthorizationComponent = planAuthorizationComponent;
        this.issueTypeService = issueTypeService;
        this.issueStatusService = issueStatusService;
        this.issueSourceContextService = issueSourceContextService;
        this.issueSourceEnricher = issueSourceEnricher;
        this.issueSourceService = issueSourceService;
        this.mergedTeamService = mergedTeamService;
        this.mergedXProjectVersionService = mergedXProjectVersionService;
        this.themeService = themeService;
        this.skillService = skillService;
        this.scenarioService = scenarioService;
        this.changeSequenceService = changeSequenceService;
        this.stageService = stageService;
        this.orderKeyAwareStageService = orderKeyAwareStageService;
        this.customFieldService = customFieldService;
        this.planCustomFieldService = planCustomFieldService;
        this.planPermissionService = planPermissionService;
        this.plannedCapacityService = plannedCapacityService;
        this.programService = programService;
        this.cachedPlanInformationComponent = cachedPlanInformationComponent;
    }

    // Assembles everything in one pass: cache lookup, permission check, then one fetch per kind of
    // data inside a try block that logs the plan id and rethrows. The result is built fresh on
    // each call; only the plan information comes from the cache.
    @Override
    public GsonPlanInformation getData() throws Exception
    {
        // An empty cache is not an error; the reload below fills it, and its result goes into
        // Optional.of, which throws NullPointerException on null.
        Optional<CachedPlanInformation> planInfo = cachedPlanInformationComponent.get();

        if (!planInfo.isPresent())
        {
            LOGGER.debug("Did not find plan information in cache... trying to reload!");
            planInfo = Optional.of(cachedPlanInformationComponent.reload());
        }

        // The plan object comes straight from the cached information, so its issue sources and
        // program id are as loaded by the cache, not re-read here.
        DeepPlan plan = planInfo.get().getPlan();

        long numericPlanId = plan.getId();
        // Runs before any scenario data is fetched and outside the try block, so a caller without
        // permission gets only the "no-plan-permission" exception, with no warning logged and no
        // further service calls.
        if (!planPermissionService.checkPermissions(numericPlanId, Arrays.asList(Permission.EDIT, Permission.VIEW)))
        {
            throw new DataProviderPermissionsChecker.PermissionsException("no-plan-permission");
        }

        // Every failure below is logged with the numeric plan id and rethrown unchanged, so
        // callers still see the original exception type.
        try
        {
            // The scenario id comes from the cache; if the service returns an empty Optional, get
            // throws NoSuchElementException, which the catch below logs and rethrows.
            Scenario currentScenario = scenarioService.getScenario(numericPlanId, planInfo.get().getScenarioId()).get();

            List<GsonScenario> gsonScenarios = getScenarios(numericPlanId);

            // readOnly is simply the inverse of edit permission: a caller who passed the
            // permission check above but lacks edit rights receives the data flagged read-only.
            PlanViewAuthorizationResult authorization = planAuthorizationComponent.getAuthorization(numericPlanId);
            boolean readOnly = !authorization.hasEditPermissions();

            // the gson stuff:
            List<DeepProject> projectsForPlan = getProjects(currentScenario, planInfo.get().getProjectIds());

            // The raw project list is kept as well as this converted copy, because issue types and
            // statuses are derived from the DeepProject objects.
            GsonArrayList<GsonDeepProject> gsonProjectsForPlan =
                GsonLists.newArrayList(
                    projectsForPlan.stream().map(GsonDeepProject.TRANSFORMATION).collect(Collectors.toList()));

            // Fetched once and reused for both the team list and the deduplicated person list in
            // the result.
            Collection<DeepMergedPlanTeam> deepMergedPlanTeams = getDeepMergedPlanTeams(currentScenario);
            Collection<MergedXProjectVersion> mergedXProjectVersions = getMergedXProjectVersions(currentScenario);
            // Enriched once and shared by the sprint list and GsonPlan.create, so both describe
            // the same set of non-deleted issue sources.
            Iterable<EnrichedIssueSource> enrichedIssueSources = getEnrichedIssueSources(plan);
            // Covers only the current scenario, matching the scenario id placed in the result.
            ScenarioChangeSequence changeSequence = changeSequenceService.getAll(currentScenario.getScenarioId());
            GsonChangeSequence gsonChangeSequence = GsonChangeSequence.fromChangeSequence(changeSequence);
            List<GsonTheme> gsonThemesForPlan = getGsonThemesForPlan(currentScenario);
            List<GsonStage> gsonStagesForPlan = getGsonStagesForPlan(currentScenario);
            List<GsonSkill> gsonSkillsForPlan = getGsonSkillsForPlan(currentScenario);
            List<GsonSprint> gsonSprints = getGsonSprintsForPlan(enrichedIssueSources);
            List<GsonPlanCustomField> gsonPlanCustomFields = getGsonCustomFieldsForPlan(numericPlanId);
            List<GsonPlannedCapacity> gsonPlannedCapacities = getPlannedCapacities(currentScenario);

            // Arguments are positional and must follow the GsonPlanInformation constructor order;
            // the current scenario id is passed alongside the list of all scenarios of the plan.
            return new GsonPlanInformation(
                readOnly,
                GsonPlan.create(plan, enrichedIssueSources),
                getGsonSimpleProgram(plan),
                currentScenario.getScenarioId(),
                gsonScenarios,
                gsonProjectsForPlan,
                getIssueTypes(projectsForPlan),
                getIssueStatuses(projectsForPlan),
                getGsonPlanTeams(deepMergedPlanTeams),
                getGsonPlanTeamsPersons(deepMergedPlanTeams),
                gsonThemesForPlan,
                gsonStagesForPlan,
                getGsonXProjectVersions(mergedXProjectVersions),
                gsonSkillsForPlan,
                gsonSprints,
                gsonPlanCustomFields,
                gsonPlannedCapacities,
                gsonChangeSequence);
        }
        catch (Exception e)
        {
            // The plan id goes into the message and the stack trace is logged separately; the
            // original exception is then rethrown.
            LOGGER.warn("Could not retrieve plan for ID %s.", numericPlanId);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // Returns null in two cases: the plan has no program id, or the program service finds no
    // program for it. A program without a title is still returned, with a null title.
    @Nullable
    private GsonSimpleProgram getGsonSimpleProgram(DeepPlan plan)
        throws Exception
    {
        if (plan.getProgramId().isPresent())
        {
            Optional<Program> program = programService.getById(plan.getProgramId().get());
            if (program.isPresent())
            {
                return new GsonSimpleProgram(program.get().getId(), program.get().getTitle().orElse(null));
            }
        }
        return null;
    }

    // Unlike the other helpers, the scenario id is wrapped with ofNullable, so a null id becomes
    // an empty Optional here instead of throwing; each capacity is converted with the full Gson
    // mapping.
    private List<GsonPlannedCapacity> getPlannedCapacities(Scenario scenario) throws Exception
    {
        return plannedCapacityService
            .getMergedPlannedCapacitiesForPlan(scenario.getPlanId(), Optional.ofNullable(scenario.getScenarioId()))
            .stream()
            .map(GsonPlannedCapacity.TO_GSON_FULL)
            .collect(Collectors.toList());
    }

    // Joins plan-level custom field settings with the environment's custom field definitions by
    // custom field id. The output follows the order and contents of what customFieldService
    // returns, not the plan's own list.
    private List<GsonPlanCustomField> getGsonCustomFieldsForPlan(long numericPlanId)
        throws Exception
    {
        List<PlanCustomField> planCustomFields = planCustomFieldService.getCustomFieldsForPlan(numericPlanId);

        List<Long> planCustomFieldIds =
            planCustomFields.stream().map(PlanCustomField::getCustomFieldId).collect(Collectors.toList());

        // Collectors.toMap throws IllegalStateException if two plan custom fields share a custom
        // field id.
        Map<Long, PlanCustomField> planCustomFieldMap =
            planCustomFields.stream().collect(Collectors.toMap(PlanCustomField::getCustomFieldId, Function.identity()));

        List<CustomField> customFields = customFieldService.getCustomFields(planCustomFieldIds);

        // Each definition is converted, then paired with the filtering flag from the plan-level
        // record with the same id; for example, a definition with id 10 takes isFilteringAllowed
        // from planCustomFieldMap.get(10).
        return customFields.stream()
            .map(GsonCustomField::fromCustomField)
            .map(f -> new GsonPlanCustomField(f, planCustomFieldMap.get(f.getId()).isFilteringAllowed()))
            .collect(Collectors.toList());
    }

    // Flattens the sprints of all enriched issue sources in iteration order; no deduplication is
    // done, so a sprint reported by two sources appears twice.
    private List<GsonSprint> getGsonSprintsForPlan(Iterable<EnrichedIssueSource> enrichedIssueSources)
    {
        List<GsonSprint> gsonSprints = new ArrayList<>();
        for (EnrichedIssueSource issueSource : enrichedIssueSources)
        {
            gsonSprints.addAll(issueSource.getSprints().stream().map(GsonSprint.TO_GSON).collect(Collectors.toList()));
        }
        return gsonSprints;
    }

    // Deleted issue sources are dropped before enrichment, so the enricher only sees sources that
    // still exist; only the values of the enricher's map are returned.
    private Iterable<EnrichedIssueSource> getEnrichedIssueSources(DeepPlan plan)
        throws EnvironmentServiceException, DataValidationException
    {
        List<IssueSource> issueSources = plan.getIssueSources();
        List<IssueSource> existingIssueSources = issueSourceService.filterDeletedIssueSources(issueSources);

        return issueSourceEnricher.enrich(existingIssueSources, false).values();
    }

    // Stages are first merged for the plan and scenario, then sorted by the order-key service; the
    // sorted order is kept in the Gson list.
    private List<GsonStage> getGsonStagesForPlan(Scenario scenario)
        throws Exception
    {
        try
        {
            List<OrderKeyAwareMergedStage> stages = orderKeyAwareStageService.getSortedMergedStages(
                Optional.of(scenario.getScenarioId()),
                stageService.getMergedStages(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), false));
            return stages.stream().map(GsonStage.TO_GSON).collect(Collectors.toList());
        }
        catch (Exception e)
        {
            // The scenario object itself is formatted into the message, so the log shows whatever
            // its toString yields.
            LOGGER.warn("Could not retrieve stages for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // Passes the whole scenario to the service; any exception is logged with the scenario and
    // rethrown.
    private Collection<MergedXProjectVersion> getMergedXProjectVersions(Scenario scenario) throws Exception
    {
        try
        {
            return mergedXProjectVersionService.getMergedXProjectVersions(scenario);
        }
        catch (Exception e)
        {
            LOGGER.warn("Could not retrieve cross project versions for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // Collects the people assigned to the teams, keyed by person item key, so someone on several
    // teams appears once. For example, team A with p1 and p2 and team B with p2 give two persons,
    // and p2's entry comes from the last resource seen. The output order follows HashMap iteration
    // and is unspecified.
    private List<GsonPerson> getGsonPlanTeamsPersons(Collection<DeepMergedPlanTeam> mergedPlanTeams)
    {
        Map<String, GsonPerson> personMap = new HashMap<>();
        for (DeepMergedPlanTeam team : mergedPlanTeams)
        {
            for (DeepMergedResource resource : team.getResources())
            {
                personMap.put(resource.getPersonItemKey(), GsonPerson.TO_GSON.apply(resource.getPerson()));
            }
        }
        return new ArrayList<>(personMap.values());
    }

    // Converts the scenario's merged themes in the order the theme service returns them; failures
    // are logged with the scenario and rethrown.
    private List<GsonTheme> getGsonThemesForPlan(Scenario scenario)
        throws Exception
    {
        try
        {
            List<MergedPlanTheme> mergedThemes = themeService.getMergedThemes(scenario, false);
            return mergedThemes.stream().map(GsonTheme.TO_GSON).collect(Collectors.toList());
        }
        catch (Exception e)
        {
            LOGGER.warn("Could not retrieve plan themes for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // One Gson version per merged cross-project version, in the input collection's iteration
    // order.
    private List<GsonXProjectVersion> getGsonXProjectVersions(Collection<MergedXProjectVersion> mergedXProjectVersions)
    {
        List<GsonXProjectVersion> gsonEntities = new ArrayList<>();
        for (MergedXProjectVersion coreEntity : mergedXProjectVersions)
        {
            gsonEntities.add(GsonXProjectVersion.TO_GSON.apply(coreEntity));
        }

        return gsonEntities;
    }

    // Loads the merged skills for the plan and current scenario and keeps the service's order;
    // failures are logged with the scenario and rethrown.
    private List<GsonSkill> getGsonSkillsForPlan(Scenario scenario)
        throws Exception
    {
        try
        {
            List<MergedPlanSkill> mergedPlanSkills =
                skillService.getMerged(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), false);

            return mergedPlanSkills.stream().map(GsonSkill.TO_GSON).collect(Collectors.toList());
        }
        catch (Exception e)
        {
            LOGGER.warn("Could not retrieve plan skills for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // The teams returned here are reused by two callers in getData, so this service is queried
    // only once per request.
    private Collection<DeepMergedPlanTeam> getDeepMergedPlanTeams(Scenario scenario)
        throws Exception
    {
        try
        {
            return mergedTeamService.getMergedPlanTeams(
                scenario.getPlanId(), Optional.of(scenario.getScenarioId()), false);
        }
        catch (Exception e)
        {
            LOGGER.warn("Could not retrieve plan teams for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // One Gson team per merged team; persons are extracted separately by getGsonPlanTeamsPersons.
    private List<GsonDeepTeam> getGsonPlanTeams(Collection<DeepMergedPlanTeam> mergedPlanTeams)
    {
        return mergedPlanTeams.stream().map(GsonDeepTeam.TO_GSON).collect(Collectors.toList());
    }

    // Lists every scenario of the plan, not only the current one; the list order follows the
    // iteration order of the returned Set.
    private List<GsonScenario> getScenarios(long planId) throws Exception
    {
        Set<ScenarioDescription> scenarios = scenarioService.getAllScenariosForPlan(planId);
        return scenarios.stream().map(GsonScenario::new).collect(Collectors.toList());
    }

    // Only the project ids from the cache are resolved, in the context of the plan and current
    // scenario; failures are logged with the scenario and rethrown.
    private List<DeepProject> getProjects(Scenario scenario, Set<Long> projectIds)
        throws Exception
    {
        try
        {
            return issueSourceContextService.getProjectInfosForIds(Optional.of(scenario.getPlanId()),
                Optional.of(scenario.getScenarioId()),
                projectIds);
        }
        catch (Exception e)
        {
            LOGGER.warn("Could not retrieve projects for plan/scenario %s.", scenario);
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw e;
        }
    }

    // Requests issue types for all project ids in one call; an empty project list still reaches
    // the service, with an empty id list.
    private List<GsonIssueType> getIssueTypes(List<DeepProject> projects)
    {
        List<Long> projectIds = projects.stream().map(PROJECT_TO_ID_MAPPING).collect(Collectors.toList());
        Collection<IssueType> issueTypes = issueTypeService.getIssueTypesForProjects(projectIds);
        return issueTypes.stream().map(GsonIssueType.FROM_FUNCTION).collect(Collectors.toList());
    }

    // Merges the statuses of all projects by status id, so a status shared by several projects
    // appears once. For example, two projects that both use status "1" yield a single entry, the
    // one from the later project. The output order follows HashMap iteration.
    private List<GsonIssueStatus> getIssueStatuses(List<DeepProject> projects) throws DataValidationException
    {
        Map<String, IssueStatus> issueStatuses = new HashMap<>();

        for (DeepProject project : projects)
        {
            List<IssueStatus> issueStatusesForProject = issueStatusService.getIssueStatuses(project.getIssueStatusIds());
            for (IssueStatus issueStatusForProject : issueStatusesForProject)
            {
                issueStatuses.put(issueStatusForProject.getId(), issueStatusForProject);
            }
        }

        return issueStatuses.values()
            .stream()
            .map(GsonIssueStatus.TO_FUNCTION)
            .collect(Collectors.toList());
    }
}
