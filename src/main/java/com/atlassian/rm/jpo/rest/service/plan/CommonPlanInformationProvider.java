/*
 * Builds the read model a plan page needs in one call: getPlanInfo resolves the plan's scenarios,
 * the requested projects, merged teams and cross-project versions, surviving issue sources, change
 * sequence, custom fields and planned capacities, converts each to its Gson form and packs them
 * into a GsonSimplePlansInformation. Intermediate results are fetched once and then shared: the
 * enriched issue sources feed both the plan entity and the sprint list, the merged teams feed both
 * the team list and the deduplicated person list, and the resolved projects feed issue types and
 * statuses. Each lookup goes through an injected service, and the class holds no mutable state of
 * its own.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.atlassian.rm.jpo.core.customfield.CustomFieldService;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceEnricher;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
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
import com.atlassian.rm.jpo.core.team.data.DeepMergedPlanTeam;
import com.atlassian.rm.jpo.core.team.data.DeepMergedResource;
import com.atlassian.rm.jpo.core.team.merging.MergedTeamService;
import com.atlassian.rm.jpo.core.xprojectversion.MergedXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.issuepriority.EnvironmentIssuePriorityService;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriorityInformation;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.env.projects.ReleaseStatus;
import com.atlassian.rm.jpo.rest.service.customfield.GsonCustomField;
import com.atlassian.rm.jpo.rest.service.customfield.GsonPlanCustomField;
import com.atlassian.rm.jpo.rest.service.issuetypes.GsonIssueType;
import com.atlassian.rm.jpo.rest.service.person.list.GsonPerson;
import com.atlassian.rm.jpo.rest.service.plannedcapacity.GsonPlannedCapacity;
import com.atlassian.rm.jpo.rest.service.priority.GsonIssuePriorityInformation;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonSimpleProgram;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;
import com.atlassian.rm.jpo.rest.service.sprint.GsonSprint;
import com.atlassian.rm.jpo.rest.service.status.GsonIssueStatus;
import com.atlassian.rm.jpo.rest.service.team.list.GsonDeepTeam;
import com.atlassian.rm.jpo.rest.service.version.data.GsonReleaseStatus;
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
 * Registered as a Spring bean under its fully qualified class name, so other beans can refer to it
 * by that explicit name.
 */
@Component("com.atlassian.rm.jpo.rest.service.plan.CommonPlanInformationProvider")
public class CommonPlanInformationProvider
{
    /**
     * Typed for DeepProject, which compiles only because DeepProject is a JiraProject; it turns
     * resolved projects back into ids for the issue type lookup.
     */
    private static final Function<DeepProject, Long> PROJECT_TO_ID_MAPPING = JiraProject::getId;
    /**
     * The collaborators below are set once in the constructor and only read afterwards.
     */
    private final EnvironmentIssueTypeService issueTypeService;
    private final EnvironmentIssueStatusService issueStatusService;
    private final EnvironmentIssuePriorityService issuePriorityService;
    private final IssueSourceContextService issueSourceContextService;
    private final IssueSourceEnricher issueSourceEnricher;
    private final IssueSourceService issueSourceService;
    private final MergedTeamService mergedTeamService;
    private final MergedXProjectVersionService mergedXProjectVersionService;
    private final ScenarioService scenarioService;
    private final ScenarioEntityChangeSequenceService changeSequenceService;
    private final CustomFieldService customFieldService;
    private final PlanCustomFieldService planCustomFieldService;
    private final PlannedCapacityService plannedCapacityService;

    private final ProgramService programService;

    /**
     * Spring injects every collaborator here; no argument is checked for null, so a missing one
     * surfaces only when a method that uses it runs.
     */
    @Autowired
    public CommonPlanInformationProvider(EnvironmentIssueTypeService issueTypeService,
                                         EnvironmentIssueStatusService issueStatusService,
                                         EnvironmentIssuePriorityService issuePriorityService,
                                         IssueSourceContextService issueSourceContextService,
                                         IssueSourceEnricher issueSourceEnricher,
                                         IssueSourceService issueSourceService,
                                         MergedTeamService mergedTeamService,
                                         MergedXProjectVersionService mergedXProjectVersionService,
                                         ScenarioService scenarioService,
                                         ScenarioEntityChangeSequenceService changeSequenceService,
                                         CustomFieldService customFieldService,
                                         PlanCustomFieldService planCustomFieldService,
                                         PlannedCapacityService plannedCapacityService,
                                         ProgramService programService)
    {
        this.issueTypeService = issueTypeService;
        this.issueStatusService = issueStatusService;
        this.issuePriorityService = issuePriorityService;
        this.issueSourceContextService = issueSourceContextService;
        this.issueSourceEnricher = issueSourceEnricher;
        this.issueSourceService = issueSourceService;
        this.mergedTeamService = mergedTeamService;
        this.mergedXProjectVersionService = mergedXProjectVersionService;
        this.scenarioService = scenarioService;
        this.changeSequenceService = changeSequenceService;
        this.customFieldService = customFieldService;
        this.planCustomFieldService = planCustomFieldService;
        this.plannedCapacityService = plannedCapacityService;
        this.programService = programService;
    }

    /**
     * Assembles the full payload for one plan as seen through currentScenario. projectIdsForPlan
     * is used twice: it is resolved into DeepProject entries for projects, issue types and
     * statuses, and it is passed raw to the priority lookup. readOnly and teamManager are copied
     * into the result unchanged. Any service failure propagates as the declared Exception, and no
     * partial result is returned.
     */
    public GsonSimplePlansInformation getPlanInfo(DeepPlan plan, Scenario currentScenario, Set<Long> projectIdsForPlan, boolean readOnly, boolean teamManager) throws Exception
    {
        long numericPlanId = plan.getId();
        List<GsonScenario> gsonScenarios = getScenarios(numericPlanId);
        // Projects are resolved with the scenario's plan id and scenario id, not with
        // plan.getId().
        List<DeepProject> projectsForPlan = getProjects(currentScenario, projectIdsForPlan);
        GsonArrayList<GsonDeepProject> gsonProjectsForPlan = GsonLists.newArrayList(projectsForPlan
            .stream()
            .map(GsonDeepProject.TRANSFORMATION)
            .collect(Collectors.toList()));
        // Fetched once and reused for both the team list and the person list, so both views come
        // from the same result.
        Collection<DeepMergedPlanTeam> deepMergedPlanTeams = getDeepMergedPlanTeams(currentScenario);
        Collection<MergedXProjectVersion> mergedXProjectVersions = getMergedXProjectVersions(currentScenario);
        // Deleted issue sources are dropped here. The same enriched collection is passed to both
        // getGsonSprintsForPlan and GsonPlan.create, so the sprints and the plan's sources agree.
        Iterable<EnrichedIssueSource> enrichedIssueSources = getEnrichedIssueSources(plan);
        // The change sequence is read for the current scenario only.
        ScenarioChangeSequence changeSequence = changeSequenceService.getAll(currentScenario.getScenarioId());
        GsonChangeSequence gsonChangeSequence = GsonChangeSequence.fromChangeSequence(changeSequence);
        List<GsonSprint> gsonSprints = getGsonSprintsForPlan(enrichedIssueSources);
        List<GsonPlanCustomField> gsonPlanCustomFields = getGsonCustomFieldsForPlan(numericPlanId);
        List<GsonPlannedCapacity> gsonPlannedCapacities = getGsonPlannedCapacities(currentScenario);

        // Program, issue types, statuses, priorities, release statuses, teams, persons and
        // versions are computed while the constructor arguments are evaluated, left to right in
        // argument order.
        return new GsonSimplePlansInformation(
            readOnly,
            teamManager,
            GsonPlan.create(plan, enrichedIssueSources),
            getGsonSimpleProgram(plan),
            currentScenario.getScenarioId(),
            gsonScenarios,
            gsonProjectsForPlan,
            getIssueTypes(projectsForPlan),
            getIssueStatuses(projectsForPlan),
            getIssuePriorityInformation(projectIdsForPlan),
            getReleaseStatuses(),
            getGsonPlanTeams(deepMergedPlanTeams),
            getGsonPlanTeamsPersons(deepMergedPlanTeams),
            getGsonXProjectVersions(mergedXProjectVersions),
            gsonSprints,
            gsonPlanCustomFields,
            gsonPlannedCapacities,
            gsonChangeSequence);
    }

    /**
     * Returns null rather than failing when the plan has no program id or when the program service
     * finds no program for it. A program found without a title is sent with a null title.
     */
    @Nullable
    private GsonSimpleProgram getGsonSimpleProgram(DeepPlan plan) throws Exception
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

    private List<GsonPlannedCapacity> getGsonPlannedCapacities(Scenario scenario) throws Exception
    {
        // ofNullable passes a missing scenario id as an empty Optional instead of throwing. Every
        // capacity returned is converted with the full Gson mapping.
        return plannedCapacityService.getMergedPlannedCapacitiesForPlan(scenario.getPlanId(), Optional.ofNullable(scenario.getScenarioId())).stream()
                .map(GsonPlannedCapacity.TO_GSON_FULL)
                .collect(Collectors.toList());
    }

    private List<GsonPlanCustomField> getGsonCustomFieldsForPlan(long numericPlanId) throws Exception
    {
        // Each plan entry supplies a custom field id together with its own filtering flag.
        List<PlanCustomField> planCustomFields = planCustomFieldService.getCustomFieldsForPlan(numericPlanId);
        List<Long> planCustomFieldIds = planCustomFields.stream()
                .map(PlanCustomField::getCustomFieldId)
                .collect(Collectors.toList());
        // Indexes the plan's entries by custom field id so each fetched field can be paired with
        // its flag. Collectors.toMap throws IllegalStateException if two entries share an id.
        Map<Long, PlanCustomField> planCustomFieldMap = planCustomFields.stream().collect(Collectors.toMap(PlanCustomField::getCustomFieldId, Function.identity()));
        // Field definitions come from one batched lookup, and the result follows the order that
        // lookup returns. Example: entries for ids 10 (filtering allowed) and 20 (not allowed)
        // yield two GsonPlanCustomField objects, flagged true for 10 and false for 20.
        List<CustomField> customFields = customFieldService.getCustomFields(planCustomFieldIds);
        return customFields.stream()
                .map(GsonCustomField::fromCustomField)
                .map(f -> new GsonPlanCustomField(f, planCustomFieldMap.get(f.getId()).isFilteringAllowed()))
                .collect(Collectors.toList());
    }

    /**
     * Flattens each source's sprints in source order. No deduplication is done, so a sprint
     * reported by two sources appears twice.
     */
    private List<GsonSprint> getGsonSprintsForPlan(Iterable<EnrichedIssueSource> enrichedIssueSources)
    {
        List<GsonSprint> gsonSprints = new ArrayList<>();
        for (EnrichedIssueSource issueSource : enrichedIssueSources)
        {
            gsonSprints.addAll(issueSource
                .getSprints()
                .stream()
                .map(GsonSprint.TO_GSON)
                .collect(Collectors.toList()));
        }
        return gsonSprints;
    }

    /**
     * Removes deleted sources before enrichment, so they never reach the sprint list or the plan
     * payload. enrich returns a map and only its values are kept, in that map's iteration order.
     */
    private Iterable<EnrichedIssueSource> getEnrichedIssueSources(DeepPlan plan) throws EnvironmentServiceException, DataValidationException
    {
        List<IssueSource> issueSources = plan.getIssueSources();
        List<IssueSource> existingIssueSources = issueSourceService.filterDeletedIssueSources(issueSources);
        return issueSourceEnricher
            .enrich(existingIssueSources, true)
            .values();
    }

    private Collection<MergedXProjectVersion> getMergedXProjectVersions(Scenario scenario) throws Exception
    {
        return mergedXProjectVersionService.getMergedXProjectVersions(scenario);
    }

    /**
     * Collects the distinct people staffing the teams, keyed by person item key. Someone who is a
     * resource in two teams is put into the map twice but appears once, and the later team's entry
     * wins. The returned order follows HashMap iteration and is not stable.
     */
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

    /**
     * Converts one to one, keeping the service's iteration order.
     */
    private List<GsonXProjectVersion> getGsonXProjectVersions(Collection<MergedXProjectVersion> mergedXProjectVersions)
    {
        List<GsonXProjectVersion> gsonEntities = new ArrayList<>();
        for (MergedXProjectVersion coreEntity : mergedXProjectVersions)
        {
            gsonEntities.add(GsonXProjectVersion.TO_GSON.apply(coreEntity));
        }
        return gsonEntities;
    }

    private Collection<DeepMergedPlanTeam> getDeepMergedPlanTeams(Scenario scenario) throws Exception
    {
        // Optional.of throws NullPointerException when the scenario id is null, unlike the
        // ofNullable used for planned capacities.
        return mergedTeamService.getMergedPlanTeams(scenario.getPlanId(), Optional.of(scenario.getScenarioId()), false);
    }

    private List<GsonDeepTeam> getGsonPlanTeams(Collection<DeepMergedPlanTeam> mergedPlanTeams)
    {
        return mergedPlanTeams.stream()
                .map(GsonDeepTeam.TO_GSON)
                .collect(Collectors.toList());
    }


    /**
     * Lists every scenario of the plan, not just the current one; the order follows the returned
     * set's iteration.
     */
    private List<GsonScenario> getScenarios(long planId) throws Exception
    {
        Set<ScenarioDescription> scenarios = scenarioService.getAllScenariosForPlan(planId);
        return scenarios
            .stream()
            .map(GsonScenario::new)
            .collect(Collectors.toList());
    }

    private List<DeepProject> getProjects(Scenario scenario, Set<Long> projectIds) throws Exception
    {
        // Only the requested ids are resolved, within the given plan and scenario.
        return issueSourceContextService.getProjectInfosForIds(Optional.of(scenario.getPlanId()), Optional.of(scenario.getScenarioId()), projectIds);
    }

    /**
     * Issue types for all projects are fetched in one call. The ids come only from the resolved
     * projects, not from the raw id set.
     */
    private List<GsonIssueType> getIssueTypes(List<DeepProject> projects)
    {
        List<Long> projectIds = projects.stream()
            .map(PROJECT_TO_ID_MAPPING)
            .collect(Collectors.toList());
        Collection<IssueType> issueTypes = issueTypeService.getIssueTypesForProjects(projectIds);
        return issueTypes.stream()
            .map(GsonIssueType.FROM_FUNCTION)
            .collect(Collectors.toList());
    }

    /**
     * Queries statuses project by project and merges them by status id, so a status shared by
     * several projects is returned once. With no projects the result is empty. The order follows
     * HashMap iteration.
     */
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
        return issueStatuses.values().stream()
            .map(GsonIssueStatus.TO_FUNCTION)
            .collect(Collectors.toList());
    }

    /**
     * Uses the raw id set, including any id that did not resolve to a project.
     */
    private GsonIssuePriorityInformation getIssuePriorityInformation(Set<Long> projectIds) throws DataValidationException
    {
        IssuePriorityInformation information = issuePriorityService.getIssuePriorityInformation(projectIds);
        return GsonIssuePriorityInformation.from(information);
    }

    /**
     * Lists every ReleaseStatus constant in declaration order; the result does not depend on the
     * plan.
     */
    private List<GsonReleaseStatus> getReleaseStatuses()
    {
        return Arrays.stream(ReleaseStatus.values())
            .map(GsonReleaseStatus.TO_FUNCTION)
            .collect(Collectors.toList());
    }

}
