/*
 * Provides the plan operations behind PlanService by combining plan persistence, plan permission
 * checks and database transactions. Reads filter plan IDs down to those that pass a VIEW/EDIT
 * permission check before loading plans. Multi-step writes such as creating or updating a plan run
 * inside transactionHandler.inDatabaseTransaction, and each step gets a connection through the
 * registry. createPlan inserts the plan first, because every later step needs the new plan ID.
 * updatePlan validates the baseline date fields before it opens its transaction. The async create
 * and restructure calls only pass the request to a job executor.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.RequestValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.core.paginate.PaginateUtility;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.issue.CalculationAccessService;
import com.atlassian.rm.jpo.core.issuesource.IssueSourcePersistence;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.issuetypes.ExcludedIssueTypePersistence;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.core.plan.data.ConfigurableField;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.plan.data.DefaultProgramPlan;
import com.atlassian.rm.jpo.core.plan.data.FieldType;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.plan.data.ProgramPlan;
import com.atlassian.rm.jpo.core.plan.jobs.PlanCreationJobExecutor;
import com.atlassian.rm.jpo.core.plan.jobs.PlanRestructureJobExecutor;
import com.atlassian.rm.jpo.core.plancustomfield.PlanCustomFieldPersistence;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldRequest;
import com.atlassian.rm.jpo.core.plannedcapacity.PlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.planteam.PlanTeamPersistence;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.global.PlanTeamHandlerFactory;
import com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException;
import com.atlassian.rm.jpo.core.program.ProgramPersistence;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.core.scenario.ScenarioPersistence;
import com.atlassian.rm.jpo.core.scenario.UpdateScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.scheduling.sql.QueryDslSolutionStorePersistence;
import com.atlassian.rm.jpo.core.scheduling.sql.SolutionStorePersistence;
import com.atlassian.rm.jpo.core.status.ExcludedStatusPersistence;
import com.atlassian.rm.jpo.core.statuscategory.ExcludedStatusCategoryPersistence;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionService;
import com.atlassian.rm.jpo.core.version.ExcludedVersionPersistence;
import com.atlassian.rm.jpo.core.version.VersionRetrievalService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueService;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of the multi-plan service, uses the {@link PlanPersistence} and the {@link
 * PlanPermissionService}.
 */
@Component("com.atlassian.rm.jpo.core.plan.DefaultPlanService")
public final class DefaultPlanService implements PlanService
{
    /**
     * Used for the warnings logged when issue-property cleanup fails in deletePlan, and when
     * getAvailableConfigurableDateFields finds no plan, projects or issue types.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPlanService.class);

    private final PlanPersistence planPersistence;

    private final PlanDeletePersistence planDeletePersistence;

    private final IssueSourcePersistence issueSourcePersistence;

    private final PlanTeamPersistence planTeamPersistence;

    private final ExcludedVersionPersistence excludedVersionPersistence;

    private final ExcludedIssueTypePersistence excludedIssueTypePersistence;

    private final ExcludedStatusPersistence excludedStatusPersistence;

    private final ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence;

    private final ScenarioPersistence scenarioPersistence;

    private final PlanCustomFieldPersistence planCustomFieldPersistence;

    private final PlannedCapacityPersistence plannedCapacityPersistence;

    private final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence;

    private final PlanExcludeIssuesHandlerFactory planExcludeIssuesHandlerFactory;

    private final PlanTeamHandlerFactory planTeamHandlerFactory;

    private final RestructurePlanActionFactory restructurePlanActionFactory;

    private final IssueServiceProxy issueServiceProxy;

    private final EnvironmentIssuePropertyService environmentIssuePropertyService;

    private final EnvironmentCustomFieldService environmentCustomFieldService;

    /**
     * Groups the steps of createPlan, updatePlan, restructurePlan, enableMultiScenario,
     * disableMultiScenario and hasClassicPlans so that each group runs under a single
     * inDatabaseTransaction call.
     */
    private final TransactionHandler transactionHandler;

    private final ClassicPlanPersistence classicPlanPersistence;

    private final TeamSuggestionService teamSuggestionService;

    private final PlanPermissionService planPermissionService;

    private final PlanCreationJobExecutor planCreationJobExecutor;

    private final PlanRestructureJobExecutor planRestructureJobExecutor;

    private final ProgramPersistence programPersistence;

    private final HierarchyConfigurationService hierarchyConfigurationService;

    private final IssueSourceContextService issueSourceContextService;

    private final VersionRetrievalService versionRetrievalService;

    private final ConfigurationService configurationService;

    /**
     * Declared with the SolutionStorePersistence interface type, but the constructor only accepts
     * the QueryDsl implementation. updatePlan uses it to clear stored solutions for each scenario.
     */
    private final SolutionStorePersistence solutionStorePersistence;

    /**
     * updatePlan clears its calculation cache for each scenario of a plan whenever the update
     * carries a portfolio plan version.
     */
    private final CalculationAccessService calculationAccessService;

    private final EnvironmentFeatureService environmentFeatureService;

    /**
     * Spring injects every collaborator. The constructor only assigns fields and does no checks,
     * so the service holds no mutable state of its own.
     */
    @Autowired
    public DefaultPlanService(PlanPersistence planPersistence, PlanDeletePersistence planDeletePersistence,
            IssueSourcePersistence issueSourcePersistence, PlanTeamPersistence planTeamPersistence,
            ExcludedVersionPersistence excludedVersionPersistence,
            ExcludedIssueTypePersistence excludedIssueTypePersistence,
            ExcludedStatusPersistence excludedStatusPersistence,
            ExcludedStatusCategoryPersistence excludedStatusCategoryPersistence,
            ScenarioPersistence scenarioPersistence, PlanExcludeIssuesHandlerFactory planExcludeIssuesHandlerFactory,
            PlanTeamHandlerFactory planTeamHandlerFactory, RestructurePlanActionFactory restructurePlanActionFactory,
            IssueServiceProxy issueServiceProxy, EnvironmentIssuePropertyService environmentIssuePropertyService,
            EnvironmentCustomFieldService environmentCustomFieldService,
            TransactionHandler transactionHandler, ClassicPlanPersistence classicPlanPersistence,
            PlanPermissionService planPermissionService, TeamSuggestionService teamSuggestionService,
            PlanCreationJobExecutor planCreationJobExecutor, PlanRestructureJobExecutor planRestructureJobExecutor,
            ProgramPersistence programPersistence, HierarchyConfigurationService hierarchyConfigurationService,
            IssueSourceContextService issueSourceContextService, VersionRetrievalService versionRetrievalService,
            ConfigurationService configurationService, QueryDslSolutionStorePersistence solutionStorePersistence,
            CalculationAccessService calculationAccessService,
            PlanCustomFieldPersistence planCustomFieldPersistence,
            PlannedCapacityPersistence plannedCapacityPersistence,
            ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence,
            EnvironmentFeatureService environmentFeatureService)
    {
        this.planPersistence = planPersistence;
        this.planDeletePersistence = planDeletePersistence;
        this.issueSourcePersistence = issueSourcePersistence;
        this.planTeamPersistence = planTeamPersistence;
        this.excludedVersionPersistence = excludedVersionPersistence;
        this.excludedIssueTypePersistence = excludedIssueTypePersistence;
        this.excludedStatusPersistence = excludedStatusPersistence;
        this.excludedStatusCategoryPersistence = excludedStatusCategoryPersistence;
        this.scenarioPersistence = scenarioPersistence;
        this.planExcludeIssuesHandlerFactory = planExcludeIssuesHandlerFactory;
        this.planTeamHandlerFactory = planTeamHandlerFactory;
        this.restructurePlanActionFactory = restructurePlanActionFactory;
        this.issueServiceProxy = issueServiceProxy;
        this.environmentIssuePropertyService = environmentIssuePropertyService;
        this.environmentCustomFieldService = environmentCustomFieldService;
        this.transactionHandler = transactionHandler;
        this.classicPlanPersistence = classicPlanPersistence;
        this.planPermissionService = planPermissionService;
        this.teamSuggestionService = teamSuggestionService;
        this.planCreationJobExecutor = planCreationJobExecutor;
        this.planRestructureJobExecutor = planRestructureJobExecutor;
        this.programPersistence = programPersistence;
        this.hierarchyConfigurationService = hierarchyConfigurationService;
        this.issueSourceContextService = issueSourceContextService;
        this.versionRetrievalService = versionRetrievalService;
        this.configurationService = configurationService;
        this.solutionStorePersistence = solutionStorePersistence;
        this.calculationAccessService = calculationAccessService;
        this.planCustomFieldPersistence = planCustomFieldPersistence;
        this.plannedCapacityPersistence = plannedCapacityPersistence;
        this.scenarioPlannedCapacityPersistence = scenarioPlannedCapacityPersistence;
        this.environmentFeatureService = environmentFeatureService;
    }

    /**
     * Returns every plan of the program straight from persistence with no permission filtering.
     * getProgramPlans is the permission-aware variant.
     */
    @Override
    public Set<Plan> getPlansByProgramId(Long programId) throws Exception
    {
        return planPersistence.getPlansByProgramId(programId);
    }

    @Override
    public Set<ProgramPlan> getProgramPlans(long programId, IssueQueryFilter filter) throws Exception
    {
        // Both permission lookups are made in bulk for all plan IDs of the program, so the loop
        // below only does set membership tests. It does not call the permission service once per
        // plan.
        Set<Plan> plans = planPersistence.getPlansByProgramId(programId);
        Collection<Long> planIds = CollectionUtils.getIdsOfCollection(plans);
        Set<Long> editablePlanIds = planPermissionService
                .filterIdentifiersByPermissions(planIds, Collections.singletonList(Permission.EDIT));
        Set<Long> viewablePlanIds = planPermissionService
                .filterIdentifiersByPermissions(planIds, Collections.singletonList(Permission.VIEW));

        // Example: a plan in editablePlanIds gets readOnly=false. A plan only in viewablePlanIds
        // gets readOnly=true. A plan in neither set is left out entirely.
        Set<ProgramPlan> programPlans = new HashSet<>();
        for (Plan plan : plans)
        {
            boolean hasViewPermission = viewablePlanIds.contains(plan.getId());
            boolean hasEditPermission = editablePlanIds.contains(plan.getId());
            boolean isContainedInFilter;
            // An absent plan-ID filter means no restriction. A present filter keeps only the plans
            // it lists, so a present but empty set excludes every plan.
            if (filter.getPlanIds().isPresent())
            {
                isContainedInFilter = filter.getPlanIds().get().contains(plan.getId());
            }
            else
            {
                isContainedInFilter = true;
            }
            // If the user has no view permission don't include the plan
            // If the user has no edit permission include the plan as read only
            if ((hasEditPermission || hasViewPermission) && isContainedInFilter)
            {
                // Builds a lightweight ProgramPlan from the shallow Plan, carrying only the ID,
                // program, title, version and the read-only flag worked out from EDIT permission.
                programPlans.add(new DefaultProgramPlan.Builder()
                        .setId(plan.getId())
                        .setProgramId(plan.getProgramId())
                        .setTitle(plan.getTitle())
                        .setReadOnly(!hasEditPermission)
                        .setPortfolioPlanVersion(plan.getPortfolioPlanVersion())
                        .build());
            }
        }

        return programPlans;
    }

    @Override
    public long createPlan(final CreatePlanRequest request) throws Exception
    {
        // This check runs before the transaction opens, so a conflicting request fails without
        // touching the database. When the wizard flag is off, autoGenerateTeams is ignored and any
        // explicit team requests are used.
        if (this.environmentFeatureService.isNewPlanWizardEnabled()
                && request.isAutoGenerateTeams()
                && request.getCreatePlanTeamRequests().isPresent())
        {
            throw new IllegalArgumentException("Cannot provide both autoGenerateTeams and planTeamRequests");
        }

        // The plan row is inserted first and its ID feeds every later step. Issue sources are
        // inserted next, and the reference-to-ID map they return is passed to the team handler.
        // This lets team requests refer to the issue sources just created, so this order must be
        // kept.
        return this.transactionHandler.inDatabaseTransaction(registry -> {
            // inserting plan
            final long planId = registry
                    .run((connection) -> this.planPersistence.insertPlan(request, connection));

            // insertion of issue sources
            final Map<Long, Long> referenceToId = registry
                    .run((connection) -> this.issueSourcePersistence
                            .addIssueSourcesTransactional(request.getIssueSourceDescriptions(), planId, connection));

            // insertion of teams
            List<CreatePlanTeamRequest> createPlanTeamRequests;
            // Team requests come from exactly one source. With the wizard on and auto-generation
            // asked for, they are suggested from the issue source descriptions and planning unit.
            // Otherwise they come from the request's explicit list.
            if (this.environmentFeatureService.isNewPlanWizardEnabled() && request.isAutoGenerateTeams())
            {
                createPlanTeamRequests = this.teamSuggestionService
                        .createPlanTeamRequestsFromIssueSources(
                                request.getIssueSourceDescriptions(),
                                request.getPlanningUnit());
            }
            else
            {
                // An absent team list becomes an empty list, so the team handler below always
                // receives a non-null list.
                createPlanTeamRequests = request.getCreatePlanTeamRequests().orElse(Collections.emptyList());
            }

            // The handler turns the requests into team descriptions, using referenceToId to
            // resolve issue source references. The next step writes these descriptions for the new
            // plan.
            final List<PlanTeamDescription> planTeamDescriptions = registry
                    .run(this.planTeamHandlerFactory.createHandler(referenceToId, createPlanTeamRequests));

            // Teams and excluded versions are always written for the new plan. The three optional
            // exclusion lists are written only when the wizard flag is on and the request carries
            // them. An absent list makes no call at all.
            registry.run((connection) -> {
                this.planTeamPersistence.addPlanTeams(planTeamDescriptions, planId, connection);
                this.excludedVersionPersistence.addExcludedVersions(request.getExcludedVersions(), planId, connection);

                // With the wizard flag off, any excluded issue types, statuses or status
                // categories in the request are ignored.
                if (this.environmentFeatureService.isNewPlanWizardEnabled())
                {
                    if (request.getExcludedIssueTypes().isPresent())
                    {
                        this.excludedIssueTypePersistence.setExcludedIssueTypes(
                                request.getExcludedIssueTypes().get(),
                                planId,
                                connection);
                    }
                    if (request.getExcludedStatuses().isPresent())
                    {
                        this.excludedStatusPersistence.setExcludedStatuses(
                                request.getExcludedStatuses().get(),
                                planId,
                                connection);
                    }
                    if (request.getExcludedStatusCategories().isPresent())
                    {
                        this.excludedStatusCategoryPersistence.setExcludedStatusCategories(
                                request.getExcludedStatusCategories().get(),
                                planId,
                                connection);
                    }
                }
            });

            // Excluded issues go through their own handler, created with the new plan ID, after
            // the plan and its teams exist.
            registry.run(this.planExcludeIssuesHandlerFactory.createExcludeHandler(
                    planId,
                    request.getExcludedIssues()));
            // setting client permissions
            if (request.getPermissions().isPresent())
            {
                // Each permission assignment is set up separately through the same registry, so
                // the assignments belong to the surrounding transaction group.
                for (PermissionAssignment assignment : request.getPermissions().get())
                {
                    this.planPermissionService.establishPermission(registry, planId, assignment);
                }
            }

            // clear the program link if a program id is set but the program does not exist
            registry.run(connection -> {
                // Runs after everything else has been inserted. If the request names a program
                // that does not exist, the plan is kept but its program link is cleared. An absent
                // program ID makes checkProgramExists return true, so nothing happens.
                if (!checkProgramExists(request.getProgramId(), connection))
                {
                    final UpdatePlanRequest planUpdateRequest = new UpdatePlanRequest.Builder()
                            .setId(planId)
                            .setProgramId(Optional.of(NullableField.empty())).build();
                    // This calls the public updatePlan, which validates the request and opens its
                    // own inDatabaseTransaction. The request only sets the program to an empty
                    // NullableField. checkProgramExistsOnUpdate therefore returns true for it, and
                    // this update does not throw RelatedEntityNotAvailableException.
                    this.updatePlan(planUpdateRequest);
                }
            });

            return planId;
        });
    }

    /**
     * The job executor does all the work. This method only returns the string that the executor
     * produces for the submitted request.
     */
    @Override
    public String createPlanAsync(final CreatePlanRequest request) throws Exception
    {
        return this.planCreationJobExecutor.execute(request);
    }

    /**
     * With checkPermissions set, a failed VIEW/EDIT check throws PlanPermissionDeniedException
     * before any read. A caller without permission therefore gets an exception even for a plan ID
     * that does not exist, instead of an empty Optional.
     */
    private Optional<DeepPlan> getPlan(final long id, final boolean checkPermissions) throws Exception
    {
        if (checkPermissions && !planPermissionService
                .checkPermissions(id, Arrays.asList(Permission.VIEW, Permission.EDIT)))
        {
            throw new PlanPermissionDeniedException("Permission denied");
        }

        return planPersistence.get(id);
    }

    /**
     * The public lookup always checks permissions. getDeepPlanWithoutPermissionChecks is the
     * unchecked variant.
     */
    @Override
    public Optional<DeepPlan> getPlan(long id) throws Exception
    {
        return this.getPlan(id, true);
    }

    @Override
    public Optional<DeepPlan> getDeepPlanWithoutPermissionChecks(long id) throws Exception
    {
        return this.getPlan(id, false);
    }

    /**
     * Returns the shallow Plan, not a DeepPlan. It reuses the bulk getPlans lookup with a
     * one-element set and returns the first element, or empty when nothing matches.
     */
    @Override
    public Optional<Plan> getPlanWithoutPermissionChecks(long id) throws Exception
    {
        Set<Plan> plans = this.planPersistence.getPlans(Collections.singleton(id));
        if (plans.isEmpty())
        {
            return Optional.empty();
        }
        return Optional.of(plans.iterator().next());
    }

    /**
     * Loads every plan ID in the database before filtering by permission, so its cost grows with
     * the total number of plans. findAll(page, size) and count both depend on it.
     */
    private Set<Long> getAllViewablePlanIds() throws Exception
    {
        // First, retrieve all the plans in the database
        List<Long> planIds = planPersistence.getAllPlanIds();
        // Also apply EDIT checks
        return getViewablePlanIds(new HashSet<>(planIds));
    }

    /**
     * Asks the permission service about every ID in one call and keeps only the IDs mapped to
     * true. An ID missing from the returned map is dropped as well.
     */
    private Set<Long> getViewablePlanIds(final Set<Long> ids)
    {
        final List<Permission> requiredPermissions = Arrays.asList(Permission.VIEW, Permission.EDIT);
        Map<Long, Boolean> permissions = planPermissionService.checkPermissions(ids, requiredPermissions);
        return permissions.entrySet().stream().filter(Map.Entry::getValue).map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    /**
     * The single-argument form always checks permissions first.
     */
    @Override
    public boolean exists(long id) throws Exception
    {
        return exists(id, false);
    }

    @Override
    public boolean exists(final long id, final boolean ignorePermissionCheck) throws Exception
    {
        // The permission service is skipped entirely when ignorePermissionCheck is true. When the
        // check fails, the && below keeps planPersistence.planExists from being called, and the
        // result is false.
        final boolean permission = ignorePermissionCheck || planPermissionService
                .checkPermissions(id, Arrays.asList(Permission.VIEW, Permission.EDIT));

        return permission && planPersistence.planExists(id);
    }

    /**
     * Returns the subset of the given IDs that the user may view and that exist in persistence.
     * Example: {1, 2, 3}, where plan 2 is not permitted and plan 3 has been deleted, gives {1}.
     */
    @Override
    public Set<Long> exists(Set<Long> ids) throws Exception
    {
        final Set<Long> viableIds = this.getViewablePlanIds(ids);
        // Returning early skips the persistence query when no ID passed the permission check.
        if (viableIds.isEmpty())
        {
            return Collections.emptySet();
        }
        return this.planPersistence.getPlanIds(viableIds);
    }

    /**
     * Loads deep plans only for the IDs that pass the VIEW/EDIT check. Other IDs are dropped
     * without an error.
     */
    @Override
    public Set<DeepPlan> findAll(final Set<Long> ids) throws Exception
    {
        final Set<Long> viewablePlanIds = this.getViewablePlanIds(ids);

        return this.planPersistence.findAll(viewablePlanIds);
    }

    /**
     * Validation runs outside the transaction. It may load the plan through the permission-checked
     * getPlan, so a caller without VIEW/EDIT permission gets a RequestValidationException before
     * any write.
     */
    @Override
    public void updatePlan(final UpdatePlanRequest request) throws Exception
    {
        validateRequest(request);
        // update plan

        this.transactionHandler.inDatabaseTransaction(registry -> {
            // The program check comes first in this step. When it fails, the exception is thrown
            // before any solution is cleared or any plan, custom field or capacity row is written.
            registry.run(connection -> {
                // If the program id of the plan is set, program should exist for this plan
                if (checkProgramExistsOnUpdate(request.getProgramId(), connection))
                {
                    // When the update carries a portfolio plan version, the stored solution and
                    // calculation cache of every scenario of the plan are cleared before the plan
                    // row changes.
                    if (request.getPortfolioPlanVersion().isPresent())
                    {
                        final Set<Long> scenarioIds = this.scenarioPersistence
                                .getAllScenarioIdsForPlan(connection, request.getId());
                        for (final Long scenario : scenarioIds)
                        {
                            this.solutionStorePersistence.clear(request.getId(), Optional.of(scenario), connection);
                            this.calculationAccessService
                                    .clearCalculationCache(request.getId(), Optional.of(scenario));
                        }
                    }
                    this.planPersistence.updatePlan(request, connection);

                    // Add plan custom field records for configurable baseline date fields that the plan
                    // does not have yet. These IDs are the IDs of the custom fields on which the new
                    // baseline dates, if configurable, are based.
                    Set<Long> customFieldIds =
                            this.planCustomFieldPersistence.getCustomFieldsForPlan(connection, request.getId())
                                    .stream()
                                    .map(PlanCustomField::getCustomFieldId)
                                    .collect(Collectors.toSet());

                    // Example: the start field parses to custom field 10001, which the plan
                    // already has, and the end field parses to custom field 10002, which it lacks.
                    // The list is then [10002], and only that plan custom field row is inserted.
                    List<Long> configurableDateFieldsThatAreNotInThePlan =
                            identifyConfigurableDateFieldsThatAreNotInThePlan(
                                    request.getBaselineStartFieldId(),
                                    request.getBaselineEndFieldId(),
                                    customFieldIds);

                    for (Long customFieldId : configurableDateFieldsThatAreNotInThePlan)
                    {
                        this.planCustomFieldPersistence.insert(connection,
                                new PlanCustomFieldRequest(request.getId(), customFieldId, false));
                    }

                    // A planning-unit change deletes the plan's planned capacity and reverts the
                    // scenario planned capacities for all of the plan's scenarios. The scenario
                    // IDs are loaded again here, independently of the portfolio-version branch.
                    if (request.getPlanningUnit().isPresent())
                    {
                        this.plannedCapacityPersistence.delete(connection, request.getId());
                        Set<Long> scenarioIds = this.scenarioPersistence.getAllScenarioIdsForPlan(connection, request.getId());
                        this.scenarioPlannedCapacityPersistence
                                .revert(connection, request.getId(), scenarioIds);
                    }
                }
                else
                {
                    throw new RelatedEntityNotAvailableException("Cannot assign plan to non-existent program");
                }
            });
        });
    }

    /**
     * Collects the custom field IDs behind the requested baseline start and end fields that the
     * plan does not yet have. The result has at most two entries, in start-then-end order.
     */
    private List<Long> identifyConfigurableDateFieldsThatAreNotInThePlan(Optional<NullableField<String>> startDateField,
            Optional<NullableField<String>> endDateField,
            Set<Long> planCustomFieldIds) throws DataValidationException
    {
        // Each entry is empty when its field is not in the request, is being cleared, or parses to
        // a non-custom field type. Those entries are filtered out below.
        List<Optional<Long>> configurableDates = Arrays.asList(
                getCustomDateFieldId(startDateField, SupportedConfigurableDateFieldParsers.BASELINE_START_PARSER),
                getCustomDateFieldId(endDateField, SupportedConfigurableDateFieldParsers.BASELINE_END_PARSER));

        return configurableDates.stream()
                .filter(fieldId -> fieldId.isPresent() && !planCustomFieldIds.contains(fieldId.get()))
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * The outer Optional being absent means the field is not part of the update. An empty
     * NullableField inside it means the field is being cleared. Both cases, and any non-custom
     * field type, give empty. A parse failure raises DataValidationException.
     */
    private Optional<Long> getCustomDateFieldId(Optional<NullableField<String>> baselineDateField,
            ConfigurableDateFieldParser baselineFieldParser)
            throws DataValidationException
    {
        if (baselineDateField.isPresent())
        {
            Optional<String> optFieldId = baselineDateField.get().getValue();
            if (optFieldId.isPresent())
            {
                ConfigurableField configurableField =
                        baselineFieldParser.parseBaselineFieldId(optFieldId.get());
                if (configurableField.getType() == FieldType.Custom)
                {
                    return Optional.of(configurableField.getKey());
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Cross-validate baseline start/end and throw an exception if a problem is detected
     */
    private void validateRequest(UpdatePlanRequest request) throws RequestValidationException
    {
        // Each call returns the raw requested field ID string when a value is being set. It
        // returns empty when the field is absent or being cleared, and throws if the ID cannot be
        // parsed or names an unknown custom field.
        Optional<String> baselineStartFieldId = validateBaselineFieldId(request.getBaselineStartFieldId(),
                SupportedConfigurableDateFieldParsers.BASELINE_START_PARSER::parseBaselineFieldId);
        Optional<String> baselineEndFieldId = validateBaselineFieldId(request.getBaselineEndFieldId(),
                SupportedConfigurableDateFieldParsers.BASELINE_END_PARSER::parseBaselineFieldId);
        // When both fields are set, they are compared with each other. When only one is set, it is
        // compared with the opposite field already stored on the plan. Example: the request sets
        // only the start field to X, and the plan's current end field has ID X, so the request is
        // rejected.
        if (baselineStartFieldId.isPresent() && baselineEndFieldId.isPresent())
        {
            // both start and end are being set so check they are different
            if (baselineStartFieldId.get().equals(baselineEndFieldId.get()))
            {
                throw new RequestValidationException("Baseline start and end field IDs must be different '" +
                        baselineStartFieldId.get() + "'");
            }
        }
        else if (baselineStartFieldId.isPresent() || baselineEndFieldId.isPresent())
        {
            // need to look up the other field in the plan to see if they are the same
            DeepPlan plan = getValidPlan(request.getId());
            // An empty baselineStartFieldId never matches, because isFieldValueInUse compares the
            // stored ID with null.
            if (isFieldValueInUse(baselineStartFieldId, plan.getBaselineEndField()))
            {
                throw new RequestValidationException(
                        "Proposed baseline start field is already is use as the baseline end field: " +
                                baselineStartFieldId.get());
            }
            // This is the mirror check. A new end field may not reuse the plan's current start
            // field.
            if (isFieldValueInUse(baselineEndFieldId, plan.getBaselineStartField()))
            {
                throw new RequestValidationException(
                        "Proposed baseline end field is already is use as the baseline start field: " +
                                baselineEndFieldId.get());
            }
        }
    }

    private boolean isFieldValueInUse(Optional<String> fieldId, Optional<ConfigurableField> planConfigurableField)
    {
        // fieldId.orElse(null) turns an absent proposal into a comparison with null, which is
        // false for any stored ID. A plan with no configured field also gives false.
        return planConfigurableField.isPresent() && planConfigurableField.get().getId().equals(fieldId.orElse(null));
    }

    /**
     * Turns the permission-checked getPlan into a validation step. Any exception from the lookup,
     * including a permission denial, becomes a RequestValidationException whose message carries
     * only the plan ID.
     */
    private DeepPlan getValidPlan(long planId) throws RequestValidationException
    {
        Optional<DeepPlan> plan;
        try
        {
            plan = getPlan(planId);
        }
        catch (Exception e)
        {
            throw new RequestValidationException("Error retrieving plan: " + planId);
        }
        if (!plan.isPresent())
        {
            // An empty result means the plan was not found. This is reported as an invalid plan
            // ID, not as a permission problem.
            throw new RequestValidationException("Invalid plan ID: " + planId);
        }
        return plan.get();
    }

    /**
     * Use supplied parser to validate a proposed baseline dates field ID
     *
     * @return validated field ID, or empty if no change required. Throws exception if ID is invalid.
     */
    private Optional<String> validateBaselineFieldId(Optional<NullableField<String>> field,
            ConfigurableDateFieldIdParser parser) throws RequestValidationException
    {
        // Stays null unless a value is being set, so the final Optional.ofNullable gives empty for
        // an absent or cleared field.
        String fieldId = null;
        if (field.isPresent())
        {

            Optional<String> baselineFieldId = field.get().getValue();
            if (baselineFieldId.isPresent())
            {
                try
                {
                    fieldId = baselineFieldId.get();
                    // The parser decides the field type. Only custom fields are checked against
                    // the environment below, and other parsed types are accepted as they are.
                    ConfigurableField configurableField = parser.parse(fieldId);
                    if (configurableField.getType() == FieldType.Custom)
                    {
                        List<CustomField> customFields = environmentCustomFieldService.getCustomFields(
                                Lists.newArrayList(configurableField.getKey()));
                        // A custom field key that the environment service does not return is
                        // rejected. This keeps the plan from pointing at a custom field that does
                        // not exist.
                        if (customFields.isEmpty())
                        {
                            throw new RequestValidationException("No matching custom field for ID: " +
                                    configurableField.getKey());
                        }
                    }
                }
                catch (DataValidationException e)
                {
                    // Parser failures are rewrapped so that callers of updatePlan see a
                    // RequestValidationException.
                    throw new RequestValidationException(e);
                }
            }
        }
        // Returns the original requested string, not the parsed key. validateRequest compares
        // these strings against each other and against stored field IDs.
        return Optional.ofNullable(fieldId);
    }

    /**
     * Returns true when the plan row was deleted, even if the issue-property cleanup afterwards
     * fails. Returns false, with no cleanup, when the delete reports nothing was removed.
     */
    @Override
    public boolean deletePlan(long planId) throws Exception
    {
        // The excluded issue IDs are read while the plan still exists, before
        // planDeletePersistence.delete runs. The result from the proxy is cast to IssueService to
        // reach getExcludedIssueIdsForPlan.
        Set<Long> excludedIssueIds =
                ((IssueService) issueServiceProxy.get()).getExcludedIssueIdsForPlan(planId);
        if (planDeletePersistence.delete(planId))
        {
            try
            {
                // for all excluded issues
                // check if they exclude this plan. If yes remove the exclusion
                // Catch exceptions during ignore-plan cleanup so that the deletion is reported as
                // successful in any case
                for (Long issueId : excludedIssueIds)
                {
                    try
                    {
                        // Removes this plan's ID from the issue's EXCLUDE_FROM_PLAN collection
                        // property. A failure for one issue is logged and the loop moves on to the
                        // next issue.
                        environmentIssuePropertyService.remove(issueId, planId,
                                CollectionIssueProperty.EXCLUDE_FROM_PLAN);
                    }
                    catch (EnvironmentServiceException e)
                    {
                        LOGGER.warn(
                                "Exception while trying to unignore plan '{}' from issue property field of issue '{}'.",
                                planId, issueId, e);
                    }
                }
            }
            catch (Exception e)
            {
                // The outer catch handles any other exception during cleanup, which stops the
                // loop. It is only logged, so the method still returns true below.
                LOGGER.warn("Exception while trying to cleanup issue property 'ignore-plan' for plan '{}'.", planId, e);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void restructurePlan(RestructurePlanRequest request) throws Exception
    {
        // The factory builds the whole restructuring action from the request, and the transaction
        // handler runs it as one transactional unit.
        this.transactionHandler.inDatabaseTransaction(this.restructurePlanActionFactory.create(request));
    }

    @Override
    public String restructurePlanAsync(final RestructurePlanRequest request) throws Exception
    {
        return this.planRestructureJobExecutor.execute(request);
    }

    /**
     * Wraps the private overload in a transaction and returns its result. That result is always
     * true unless an exception is thrown.
     */
    @Override
    public boolean disableMultiScenario(long planId, long scenarioToKeepId) throws Exception
    {
        return this.transactionHandler.inDatabaseTransaction(registry -> {
            return registry.run(connection -> {
                return disableMultiScenario(connection, planId, scenarioToKeepId);
            });
        });
    }

    @Override
    public void enableMultiScenario(final EnableMultiScenarioRequest request) throws Exception
    {
        // Both update requests are built before the transaction opens. The plan gets
        // multiScenarioEnabled=true, and the given scenario gets the request's title and color.
        final UpdatePlanRequest updatePlanRequest = new UpdatePlanRequest.Builder()
                .setId(request.getPlanId())
                .setMultiScenarioEnabled(Optional.of(NullableField.withValue(true)))
                .build();

        final UpdateScenarioRequest updateScenarioRequest = UpdateScenarioRequest.create(
                request.getScenarioId(),
                Optional.of(request.getTitle()),
                Optional.empty(),
                Optional.of(request.getColor())
        );

        // The plan flag and the scenario update run in the same registry step on one connection.
        this.transactionHandler.inDatabaseTransaction(registry -> {
            registry.run(connection -> {
                this.planPersistence.updatePlan(updatePlanRequest, connection);
                this.scenarioPersistence.update(connection, updateScenarioRequest);
            });
        });
    }

    /**
     * Deletes every scenario of the plan except scenarioToKeepId, resets the kept scenario, and
     * then turns the plan's multi-scenario flag off.
     */
    private Boolean disableMultiScenario(ConnectionAdapter connection, long planId, long scenarioToKeepId) throws Exception
    {
        Set<Long> scenarios = this.scenarioPersistence.getAllScenarioIdsForPlan(connection, planId);
        for (Long scenarioId : scenarios)
        {
            // The long/Long comparison unboxes scenarioId, so IDs are compared by value. Example:
            // scenarios {1, 2, 3} with keep=2 deletes 1 and 3.
            if (scenarioToKeepId != scenarioId)
            {
                this.scenarioPersistence.delete(scenarioId, connection);
            }
        }
        // All three optional scenario fields are set to an empty NullableField, which clears the
        // values that enableMultiScenario had set on the kept scenario.
        UpdateScenarioRequest resetScenarioRequest = UpdateScenarioRequest.create(scenarioToKeepId,
                Optional.of(NullableField.empty()),
                Optional.of(NullableField.empty()),
                Optional.of(NullableField.empty()));
        this.scenarioPersistence.update(connection, resetScenarioRequest);

        UpdatePlanRequest planRequest = new UpdatePlanRequest.Builder().setId(planId)
                .setMultiScenarioEnabled(Optional.of(NullableField.withValue(false))).build();
        this.planPersistence.updatePlan(planRequest, connection);
        
        // Always true once all steps finish without an exception. Failures surface as exceptions,
        // not as false.
        return true;
    }

    /**
     * Runs the classic-plan check through the registry so that it gets a connection from the
     * transaction handler.
     */
    @Override
    public boolean hasClassicPlans() throws Exception
    {
        return this.transactionHandler.inDatabaseTransaction(registry -> {
            return registry.run(classicPlanPersistence::hasClassicPlans);
        });
    }

    @Override
    public Set<OrderKeyAwareVersion> getPlanVersions(final Long planId) throws Exception
    {
        // Uses the permission-checked getPlan, so a caller without VIEW/EDIT permission gets
        // PlanPermissionDeniedException, and a missing plan gives IllegalArgumentException.
        final Optional<DeepPlan> plan = this.getPlan(planId);
        if (!plan.isPresent())
        {
            throw new IllegalArgumentException("Plan Id doesn't exist:" + planId);
        }

        // Get versions included by issue sources

        final long limit = this.configurationService.get().getProjectLimit().orElse(100L);
        // The configured project limit caps the version lookup and falls back to 100 when none is
        // configured. The version IDs are collected from the plan's issue sources.
        final List<Long> versionsLong = this.issueSourceContextService.getVersionIdsForIssueSources(
                Optional.empty(),
                plan.get().getIssueSources(),
                Optional.of(limit),
                false);

        // getVersions takes string IDs, so each Long is converted. The HashSet also merges any
        // duplicate version IDs.
        final Set<String> versionsString = new HashSet<>(Collections2.transform(versionsLong, Functions.toStringFunction()));

        return this.versionRetrievalService.getVersions(versionsString, Optional.of(planId), Optional.empty());

    }

    @Override
    public Collection<DeepPlan> findAll(int page, int size) throws Exception
    {
        Set<Long> allViewablePlanIds = getAllViewablePlanIds();
        List<Long> planIdList = new ArrayList<>(allViewablePlanIds);
        // The viewable IDs are sorted in ascending order so that a given page and size pick the
        // same IDs on repeated calls.
        Collections.sort(planIdList);

        // The page slice follows PaginateUtility.paginateStartCountAtOne. The sliced IDs go
        // through findAll(Set), which checks permissions again and does not keep the sorted order
        // in its result.
        final List<Long> deepSearchable = PaginateUtility.paginateStartCountAtOne(planIdList, page, size);
        return findAll(new HashSet<>(deepSearchable));
    }

    /**
     * Counts by loading and permission-checking every plan ID, so the cost matches findAll(page,
     * size) over the whole database.
     */
    @Override
    public long count() throws Exception
    {
        // TODO: this should push the logic to the database
        return getAllViewablePlanIds().size();
    }

    /**
     * Used by createPlan, where the program ID is a plain Optional. No program ID counts as valid,
     * and a given ID is valid only if the program is found on this connection.
     */
    private boolean checkProgramExists(final Optional<Long> programId, ConnectionAdapter connection) throws Exception
    {
        // If the program id of the plan is set, program should exist for this plan
        if (!programId.isPresent())
        {
            return true;
        }
        final Optional<Program> program = this.programPersistence.getById(connection, programId.get());
        return program.isPresent();
    }

    /**
     * There are three cases. An absent field means the program is unchanged and gives true. An
     * empty NullableField means the link is being cleared and gives true. A value means the
     * program must exist.
     */
    private boolean checkProgramExistsOnUpdate(final Optional<NullableField<Long>> programId,
            ConnectionAdapter connection) throws Exception
    {
        // If the program id of the plan is set, program should exist for this plan
        if (!programId.isPresent())
        {
            return true;
        }
        if (programId.get().isEmpty())
        {
            return true;
        }
        // The value is read with get() only after the empty case has returned, so a value is
        // present here.
        final Optional<Program> program = this.programPersistence.getById(connection, programId.get().getValue().get());
        return program.isPresent();
    }

    /**
     * Lists datepicker custom fields usable as configurable baseline dates for the plan. The plan
     * is loaded without a permission check, and each failed lookup returns an empty list after
     * logging.
     */
    @Override
    public List<CustomField> getAvailableConfigurableDateFields(long id) throws Exception
    {
        List<CustomField> availableFields = new ArrayList<>();
        Optional<DeepPlan> plan = this.planPersistence.get(id);
        if (!plan.isPresent())
        {
            LOGGER.warn("Invalid plan ID: " + id);
            return availableFields;
        }
        // Get the project IDs from the issue sources of the plan
        ImmutableList<IssueSource> issueSources = plan.get().getIssueSources();
        // An absent result means the plan's issue sources resolve to no projects. The method then
        // stops with an empty list instead of using a fallback set of projects.
        Optional<Set<Long>> projectIds =
                this.issueSourceContextService.getProjectIdsForIssueSourcesWithoutFallback(issueSources, false);
        if (!projectIds.isPresent())
        {
            LOGGER.warn("No projects found for plan ID: " + id);
            return availableFields;
        }
        // Get the issue types from the plan's hierarchy
        HierarchyConfiguration hierarchyConfiguration = this.hierarchyConfigurationService.getEnrichedHierarchy();
        List<String> issueTypeIds = new ArrayList<>();
        // The issue types come from the enriched hierarchy, which is fetched without the plan ID.
        // The IDs of all levels are gathered into one list, and duplicates across levels are kept.
        hierarchyConfiguration.getLevels()
                .forEach(level -> issueTypeIds.addAll(level.getIssueTypeIds()));
        if (issueTypeIds.isEmpty())
        {
            LOGGER.warn("No issue types found for hierarchy");
            return availableFields;
        }
        // Get the custom fields that are datepicker date fields, from the intersection of the projectIDs and issue
        // types
        availableFields = environmentCustomFieldService.getAvailableCustomFields(projectIds.get(), issueTypeIds)
                .stream()
                .filter(field -> field.getCustomFieldType().getKey()
                        .equals(SupportedCustomFieldType.DATEPICKER.getKey()))
                .collect(Collectors.toList());
        // By this point an empty result only means no datepicker field matched the projects and
        // issue types, so it is logged at debug level rather than as a warning.
        if (availableFields.isEmpty())
        {
            LOGGER.debug("No available custom fields");
        }
        return availableFields;
    }
}
