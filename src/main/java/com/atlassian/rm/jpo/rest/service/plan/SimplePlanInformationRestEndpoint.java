/*
 * Serves one route, /planinfo/{planId}/scenario/{scenarioId}. It collects a plan, one of its
 * scenarios, the project ids in scope, and the caller's read-only and team-management flags, then
 * hands them to CommonPlanInformationProvider to build the JSON body. The steps run in a fixed
 * order: the plan first, answering 404 if it is missing, then the scenario, throwing if it is
 * missing, then project ids, the listing entry and the permission check.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.atlassian.rm.jpo.api.plans.PlanListingService;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/planinfo")
@Component ("com.atlassian.rm.jpo.rest.service.plan.SimplePlanInformationRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class SimplePlanInformationRestEndpoint
{
    private final CommonPlanInformationProvider commonPlanInformationProvider;
    private final PlanListingService planListingService;
    private final PlanService planService;
    private final ScenarioService scenarioService;
    private final IssueSourceContextService issueSourceContextService;
    private final ConfigurationService configurationService;
    private final EnvironmentPluginPermissionsService environmentPluginPermissionsService;

    @Inject
    public SimplePlanInformationRestEndpoint(final CommonPlanInformationProvider commonPlanInformationProvider,
                                             final PlanListingService planListingService,
                                             final PlanService planService,
                                             final ScenarioService scenarioService,
                                             final IssueSourceContextService issueSourceContextService,
                                             final ConfigurationService configurationService,
                                             final EnvironmentPluginPermissionsService environmentPluginPermissionsService)
    {
        this.commonPlanInformationProvider = commonPlanInformationProvider;
        this.planListingService = planListingService;
        this.planService = planService;
        this.scenarioService = scenarioService;
        this.issueSourceContextService = issueSourceContextService;
        this.configurationService = configurationService;
        this.environmentPluginPermissionsService = environmentPluginPermissionsService;
    }

    @GET
    @Path ("/{planId}/scenario/{scenarioId}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response get(@PathParam ("planId") final Long planId, @PathParam ("scenarioId") final Long scenarioId) throws Exception
    {
        // The plan is looked up first, so a missing plan answers 404 before any scenario lookup.
        final Optional<DeepPlan> plan = planService.getPlan(planId);
        if (!plan.isPresent())
        {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        final Optional<Scenario> scenario = scenarioService.getScenario(planId, scenarioId);
        if (!scenario.isPresent())
        {
            // A missing scenario is not turned into a response here; it is thrown as
            // ScenarioNotFoundException, and whatever handles that exception decides the reply.
            throw new ScenarioNotFoundException(planId, scenarioId);
        }
        // Project ids are scoped to this scenario and capped by the configured project limit,
        // falling back to 100. For example, with no limit configured the context service receives
        // Optional.of(100L).
        final Set<Long> projectIdsForPlan = issueSourceContextService.getProjectIdsForPlan(Optional.of(scenarioId),
                plan.get(),
                Optional.of(configurationService.get().getProjectLimit().orElse(100L)),
                false);
        // readOnly is true when the listing service returns no entry for this plan, or when the
        // first entry is marked read-only. A plan the listing does not return is therefore treated
        // as read-only.
        final List<Plan> plans = planListingService.getPlans(Collections.singleton(planId));
        final boolean readOnly = plans.isEmpty() || plans.get(0).isReadOnly();
        // True only when the caller holds TeamManagementAccess, the one permission passed to or().
        final boolean teamManager = environmentPluginPermissionsService.check(PluginPermission.or(PluginPermission.TeamManagementAccess));
        // The provider receives the already resolved plan and scenario, so it does no lookups of
        // its own for them.
        final GsonSimplePlansInformation planInfo = commonPlanInformationProvider.getPlanInfo(plan.get(), scenario.get(), projectIdsForPlan, readOnly, teamManager);
        return Responses.ok(planInfo);
    }

}
