/*
 * A JAX-RS resource under /plans that lists, reads, updates, deletes, creates and restructures
 * plans. Each method turns Gson request objects into system requests for PlanService or
 * ScenarioService and wraps the results with Responses. Reads are guarded by plan-level permission
 * annotations keyed on the path id; writes need EDIT on the plan or one of the editor plugin
 * permissions. Creation and restructuring each have an async variant that returns a task id, which
 * the client then polls at the matching /async/{id} route; for creation, that poll creates a
 * scenario once the task has finished with a result. The basicinfo and exclusions reads answer
 * forbidden while the new-plan-wizard feature is off.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.entities.GsonSuccess;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.atlassian.rm.jpo.api.plans.PlanListingService;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceEnricher;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.core.plan.CreatePlanRequest;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.RestructurePlanRequest;
import com.atlassian.rm.jpo.core.plan.UpdatePlanRequest;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.scenario.CreateScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.env.permissions.EnvironmentPermissionHolderService;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.async.GsonTaskId;
import com.atlassian.rm.jpo.rest.service.async.LongRunningTaskPollingHandler;
import com.atlassian.rm.jpo.rest.service.customfield.GsonCustomField;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenario;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.toList;

/**
 * Exposes plans as REST endpoints.
 *
 */
@Path ("/plans")
@Component ("com.atlassian.rm.jpo.rest.service.plan.PlanRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public final class PlanRestEndpoint
{
    // All collaborators are final and set only by the constructor; the endpoint keeps no other
    // state.
    private final PlanService planService;
    private final PlanListingService planListingService;
    private final ScenarioService scenarioService;
    private final LongRunningTaskPollingHandler longRunningTaskPollingHandler;
    private final EnvironmentPermissionHolderService permissionHolderService;
    private final IssueSourceEnricher issueSourceEnricher;
    private final EnvironmentFeatureService environmentFeatureService;

    @Inject
    public PlanRestEndpoint(final PlanService planService,
                            final PlanListingService planListingService,
                            final ScenarioService scenarioService,
                            final LongRunningTaskPollingHandler longRunningTaskPollingHandler,
                            final EnvironmentPermissionHolderService permissionHolderService,
                            final IssueSourceEnricher issueSourceEnricher,
                            final EnvironmentFeatureService environmentFeatureService)
    {
        this.planService = planService;
        this.planListingService = planListingService;
        this.scenarioService = scenarioService;
        this.longRunningTaskPollingHandler = longRunningTaskPollingHandler;
        this.permissionHolderService = permissionHolderService;
        this.issueSourceEnricher = issueSourceEnricher;
        this.environmentFeatureService = environmentFeatureService;
    }

    @GET
    @Path ("/list")
    @PortfolioPluginPermissions
    public Response list() throws Exception
    {

        // Each plan the listing service returns is converted one-for-one, so an empty listing
        // still answers 200 with an empty JSON array.
        final List<Plan> visiblePlans = planListingService.getAllPlans();
        final GsonArrayList<GsonPlanListEntry> retVal = toGsonPlanList(visiblePlans);
        return Responses.ok(retVal);
    }

    // Maps each plan through GsonPlanListEntry.FROM_PLAN_FUNCTION in input order and wraps the
    // result in a list the Gson layer can serialise.
    protected GsonArrayList<GsonPlanListEntry> toGsonPlanList(final List<Plan> visiblePlans)
    {
        return GsonLists.newArrayList(visiblePlans.stream().map(GsonPlanListEntry.FROM_PLAN_FUNCTION).collect(toList()));
    }

    @GET
    @Path ("/{id}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM)
    public Response get(@PathParam ("id") final Long id) throws Exception
    {
        // Validation.notNull rejects a missing id before the lookup. An unknown plan leaves the
        // optional empty, and okOrNotFound chooses between ok and not found from that.
        final Optional<GsonPlan> gsonPlanOptional = GsonPlan.create(planService.getPlan(Validation.notNull(id)));
        return Responses.okOrNotFound(gsonPlanOptional);
    }

    @GET
    @Path ("/{id}/basicinfo")
    @PortfolioPlanPermissions(origin = IdOrigin.PATH_PARAM)
    public Response getBasicInfo(@PathParam("id") final Long id) throws Exception
    {
        // The feature check runs before any lookup, so with the wizard off the caller gets
        // forbidden even for a plan id that does not exist.
        if (!environmentFeatureService.isNewPlanWizardEnabled())
        {
            return Responses.forbidden();
        }
        final Optional<DeepPlan> plan = planService.getPlan(id);

        if (!plan.isPresent())
        {
            // A missing plan gets a bare 404 with no body.
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        final List<IssueSource> issueSources = plan.get().getIssueSources();
        // enrich returns a map and only its values are kept, so the order of issue sources in the
        // response follows the map's iteration order rather than the plan's own list.
        final List<EnrichedIssueSource> enrichedIssueSources = new GsonArrayList<>(issueSourceEnricher.enrich(issueSources, false).values());
        final List<GsonIssueSource> gsonIssueSources = GsonLists.newArrayList(enrichedIssueSources.stream()
                .map(GsonIssueSource.TO_GSON_ISSUE_SOURCE)
                .collect(toList()));
        // Each excluded version goes through String.valueOf, so a numeric id 10001 appears as
        // "10001"; the other exclusion collections are copied unchanged.
        final List<String> excludedVersions = plan.get().getExcludedVersions().stream().map(String::valueOf).collect(toList());

        // An absent title is sent as null, and the planning unit is sent as its enum constant
        // name. This constructor takes issue types before statuses, while GsonPlanExclusions below
        // takes statuses first, so argument order must match each constructor.
        final GsonBasicPlan basicPlan = new GsonBasicPlan(
                id,
                plan.get().getTitle().orElse(null),
                plan.get().getPlanningUnit().name(),
                gsonIssueSources,
                excludedVersions,
                plan.get().getExcludedIssueTypes().stream().collect(toList()),
                plan.get().getExcludedStatuses().stream().collect(toList()),
                plan.get().getExcludedStatusCategories().stream().collect(toList())
        );
        // The basic plan is wrapped in an outer information object rather than returned directly.
        final GsonBasicPlanInformation basicPlanInformation = new GsonBasicPlanInformation(basicPlan);

        return Responses.ok(basicPlanInformation);
    }

    @GET
    @Path("/{id}/exclusions")
    @PortfolioPlanPermissions(origin = IdOrigin.PATH_PARAM)
    public Response getPlanExclusions(@PathParam("id") final Long planId) throws Exception
    {
        if (!environmentFeatureService.isNewPlanWizardEnabled())
        {
            return Responses.forbidden();
        }
        final Optional<DeepPlan> plan = planService.getPlan(planId);

        if (!plan.isPresent())
        {
            // Here not-found goes through okOrNotFound with an empty optional, whereas basicinfo
            // builds its 404 itself.
            return Responses.okOrNotFound(Optional.empty());
        }
        final List<String> excludedVersions = plan.get().getExcludedVersions().stream().map(String::valueOf).collect(toList());

        // Argument order is versions, statuses, issue types, then status categories.
        final GsonPlanExclusions planExclusions = new GsonPlanExclusions(
                excludedVersions,
                plan.get().getExcludedStatuses().stream().collect(toList()),
                plan.get().getExcludedIssueTypes().stream().collect(toList()),
                plan.get().getExcludedStatusCategories().stream().collect(toList())
        );

        return Responses.ok(planExclusions);
    }

    @GET
    @Path ("/{id}/datefields")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM)
    public Response getConfigurableDateFields(@PathParam ("id") final Long id) throws Exception
    {
        // Existence is checked first, so an unknown plan gets 404 before the date-field query
        // runs.
        if (!planService.exists(id))
        {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        final List<CustomField> customFields = planService.getAvailableConfigurableDateFields(id);
        final GsonArrayList<GsonCustomField> retVal = GsonLists.newArrayList(customFields.stream().map(GsonCustomField.TO).collect(toList()));
        return Responses.ok(retVal);
    }

    @POST
    @Path ("/{id}/update")
    @PortfolioPlanPermissions (value = Permission.EDIT, origin = IdOrigin.PATH_PARAM)
    public Response update(@PathParam ("id") final Long id, final GsonUpdatePlanRequest request) throws Exception
    {
        // The path id, which the permission annotation also reads, is passed into the conversion;
        // success answers 204 with no body.
        final UpdatePlanRequest systemRequest = request.toSystemRequest(id);
        planService.updatePlan(systemRequest);
        return Responses.noContent();
    }

    @DELETE
    @Path ("/{id}")
    @PortfolioPlanPermissions (value = Permission.EDIT, origin = IdOrigin.PATH_PARAM)
    public Response delete(@PathParam ("id") final Long id) throws Exception
    {
        // The service's result is reported inside a GsonSuccess body with status 200 rather than
        // through the HTTP status.
        return Responses.ok(GsonSuccess.create(planService.deletePlan(Validation.notNull(id))));
    }

    @POST
    @PortfolioPluginPermissions ({ PluginPermission.FullEditor, PluginPermission.NonPublishingEditor })
    @Path ("/async")
    public Response postPlanAsync(final GsonCreatePlanRequest request) throws Exception
    {
        // The creator is the primary active permission holder, resolved at request time. The
        // service only starts the work and returns a task id, which the client polls at
        // /async/{id}.
        final CreatePlanRequest systemRequest = request.toSystemRequestForCreator(permissionHolderService.getPrimaryActivePermissionHolder());
        final String taskId = planService.createPlanAsync(systemRequest);
        return Responses.ok(new GsonTaskId(taskId));
    }

    @GET
    @PortfolioPluginPermissions ({ PluginPermission.FullEditor, PluginPermission.NonPublishingEditor })
    @Path ("/async/{id}")
    public Response pollPlanCreationState(@PathParam ("id") final String taskId) throws Throwable
    {
        // The handler passes the current task state to this lambda. Only when the task is done and
        // has a result is that result parsed as the new plan id, for example "42" gives plan 42,
        // and a scenario created with all optional fields empty. Otherwise the state is returned
        // without a scenario. A non-numeric result would make Long.parseLong throw
        // NumberFormatException.
        final GsonPlanCreationTaskState entity = longRunningTaskPollingHandler.poll(taskId, state -> {
            if (state.isDone() && state.getResult().isPresent())
            {
                final Scenario scenario = scenarioService.createScenario(
                        CreateScenarioRequest.create(Long.parseLong(state.getResult().get()),
                                Optional.empty(),
                                Optional.empty(),
                                Optional.empty()));
                return new GsonPlanCreationTaskState(state, Optional.of(scenario));
            }
            else
            {
                return new GsonPlanCreationTaskState(state, Optional.empty());
            }
        });

        return Responses.ok(entity);
    }


    // Synchronous creation runs two separate calls, plan then scenario, and returns the scenario
    // rather than the plan.
    @POST
    @PortfolioPluginPermissions ({ PluginPermission.FullEditor, PluginPermission.NonPublishingEditor })
    @Deprecated
    public Response postPlan(final GsonCreatePlanRequest request) throws Exception
    {
        final CreatePlanRequest systemRequest = request.toSystemRequestForCreator(permissionHolderService.getPrimaryActivePermissionHolder());
        final long planId = planService.createPlan(systemRequest);
        final Scenario scenario = scenarioService.createScenario(CreateScenarioRequest.create(planId, Optional.empty(), Optional.empty(), Optional.empty()));
        return Responses.ok(new GsonScenario(scenario));
    }

    @POST
    @Path ("/restructure")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response restructurePlan(final GsonRestructurePlanRequest request) throws Exception
    {
        // Plan ids come from the request body, not the path, so the EDIT annotation keeps its
        // default id origin.
        final RestructurePlanRequest systemRequest = request.toSystemRequest();
        planService.restructurePlan(systemRequest);
        return Responses.noContent();
    }

    @POST
    @PortfolioPlanPermissions (Permission.EDIT)
    @Path ("/restructure/async")
    public Response restructurePlanAsync(final GsonRestructurePlanRequest request) throws Exception
    {
        final RestructurePlanRequest systemRequest = request.toSystemRequest();
        // Only starts the restructure and returns a task id, which the client polls at
        // /restructure/async/{id}.
        final String taskId = planService.restructurePlanAsync(systemRequest);
        return Responses.ok(new GsonTaskId(taskId));
    }

    @GET
    @PortfolioPluginPermissions
    @Path ("/restructure/async/{id}")
    public Response pollPlanRestructureState(@PathParam ("id") final String taskId) throws Throwable
    {
        // Each state is wrapped directly by the GsonPlanRestructureTaskState constructor, and
        // nothing runs on completion. This route needs only the plugin permission, not EDIT on a
        // plan.
        final GsonPlanRestructureTaskState entity = longRunningTaskPollingHandler.poll(taskId, GsonPlanRestructureTaskState::new);

        return Responses.ok(entity);
    }

    @POST
    @Path ("/disableMultiScenario")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response disableMultiScenario(final GsonDisableMultiScenarioRequest disableMultiScenarioRequest) throws Exception
    {
        final Long planId = disableMultiScenarioRequest.getPlanId();
        final Long scenarioToKeepId = disableMultiScenarioRequest.getScenarioToKeepId();
        // Both ids come from the body, and the service's result is returned inside a GsonSuccess
        // with 200.
        return Responses.ok(GsonSuccess.create(planService.disableMultiScenario(planId, scenarioToKeepId)));
    }

    @POST
    @Path ("/enableMultiScenario")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response enableMultiScenario(final GsonEnableMultiScenarioRequest enableMultiScenarioRequest) throws Exception
    {
        // Success answers 204 with no body.
        planService.enableMultiScenario(enableMultiScenarioRequest.toSystemRequest());
        return Responses.noContent();
    }
}
