package com.atlassian.rm.jpo.rest.service.scheduling;

import com.atlassian.rm.common.rest.entities.GsonId;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.issue.CalculationAccessService;
import com.atlassian.rm.jpo.core.issue.CalculationAccessServiceProxy;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationControlService;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;
import com.atlassian.rm.jpo.core.scheduling.jobs.PlanCalculationState;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.rest.common.GsonOptionalScenarioRequest;
import com.atlassian.rm.jpo.rest.common.GsonScheduleRequest;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonOnDemandPlanConfiguration;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonPlanCalculationState;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

/**
 * Rest API for controlling and retrieving the results of the project scheduling engine.
 * <p>
 * For all endpoints, if no scenario id is supplied in the request body, the current state of the plan will be
 * used.
 */
@Path ("/scheduling")
@Component ("com.atlassian.rm.jpo.rest.service.scheduling.SchedulingRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
@PortfolioPlanPermissions (origin = IdOrigin.ENTITY)
public class SchedulingRestEndpoint
{
    private final CalculationRetrievalService calculationRetrievalService;
    private final CalculationControlService calculationControlService;
    // Held as a proxy and resolved with get() at the point of use. In clear the result is cast to
    // CalculationAccessService.
    private final CalculationAccessServiceProxy calculationAccessService;
    private final EnvironmentFeatureService environmentFeatureService;

    @Inject
    public SchedulingRestEndpoint(
            CalculationRetrievalService calculationRetrievalService,
            CalculationControlService calculationControlService,
            CalculationAccessServiceProxy calculationAccessService,
            EnvironmentFeatureService environmentFeatureService
    )
    {
        this.calculationControlService = calculationControlService;
        this.calculationRetrievalService = calculationRetrievalService;
        this.calculationAccessService = calculationAccessService;
        this.environmentFeatureService = environmentFeatureService;
    }

    /**
     * Schedule an enterprise scenario.
     *
     * @param request the scenario to calculate; without a scenario id the plan is calculated
     * @return id to poll for status on.
     * @throws Exception if the scenario could not be scheduled.
     */
    @POST
    public Response scheduleScenario(GsonScheduleRequest request) throws Exception
    {
        // The configuration is converted before the job is started, so a conversion error surfaces
        // before any job exists.
        final OnDemandPlanConfiguration configuration = GsonOnDemandPlanConfiguration.toSystemEntity(request.getCalculationConfiguration());

        // Selected issue ids are forwarded only when auto-scheduling of selected issues is
        // enabled. With the feature off, or with no ids in the request, an empty set is passed.
        // The raw Set cast lets the optional's contents be passed as the expected set type.
        long id = calculationControlService.startAsynchronousCalculationJob(
                request.getPlanId(),
                request.getScenarioIdOptional(),
                configuration,
                environmentFeatureService.isAutoSchedulingSelectedIssuesEnabled() ?
                        (Set) request.getSelectedIssueIds().orElse(Collections.emptySet()) : Collections.emptySet()
                );

        // Only the job id is returned. Progress is read through /poll, which looks the calculation
        // up by plan and optional scenario.
        return Responses.ok(GsonId.create(id));
    }

    /**
     * Checks if the currently running calculation has finished.
     *
     * @param request the enterprise scenario.
     * @return the state of a running or finished calculation.
     * @throws Exception if the calculation state cannot be retrieved.
     */
    @POST
    @Path ("/poll")
    public Response poll(GsonOptionalScenarioRequest request) throws Exception
    {
        // Without a scenario id, the plan's current state is read, as for every endpoint here.
        final PlanCalculationState state = calculationRetrievalService.getPlanCalculationState(request.getPlanId(), request.getScenarioIdOptional());
        final GsonPlanCalculationState gsonState = GsonPlanCalculationState.from(state);
        return Responses.ok(gsonState);
    }

    /**
     * Cancels the running calculation of a scenario.
     *
     * @param request the current scenario.
     * @throws Exception if calculation cannot be cancelled.
     */
    @POST
    @Path ("/cancel")
    public Response cancel(GsonOptionalScenarioRequest request) throws Exception
    {
        calculationControlService.cancel(request.getPlanId(), request.getScenarioIdOptional());
        return Responses.noContent();
    }

    /**
     * Clears the scenario's calculations.
     *
     * @param request the current scenario.
     * @throws Exception if the calculations cannot be cleared.
     */
    @POST
    @Path ("/clear")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response clear(GsonOptionalScenarioRequest request) throws Exception
    {
        ((CalculationAccessService) calculationAccessService.get()).clearCalculationCache(request.getPlanId(), request.getScenarioIdOptional());
        // The calculation cache is cleared first and the stored calculation second. Unlike the
        // rest of this endpoint, clear also carries Permission.EDIT on top of the class-level
        // entity check.
        calculationRetrievalService.clearCalculation(request.getPlanId(), request.getScenarioIdOptional());
        return Responses.noContent();
    }
}
