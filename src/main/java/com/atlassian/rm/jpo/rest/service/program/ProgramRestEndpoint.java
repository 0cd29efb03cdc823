/*
 * Serves the program REST resources: starting and polling schedule calculations, listing programs
 * with plans, and creating, updating, listing the plans of and deleting a program. Each handler is
 * guarded by a permission annotation, delegates to ProgramService, PlanListingService or the
 * calculation services, and wraps the result in a Gson response. Every handler except the two
 * calculation ones first checks EnvironmentFeatureService.isProgramViewEnabled and throws a plain
 * Exception when it is off. Calculation is a two-step exchange: submitCalculation starts jobs and
 * returns their ids, and the client then polls getProgramCalculationStatus with the same program
 * id to read the state.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.entities.GsonSuccess;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.api.plans.Plan;
import com.atlassian.rm.jpo.api.plans.PlanListingService;
import com.atlassian.rm.jpo.core.program.CreateProgramRequest;
import com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException;
import com.atlassian.rm.jpo.core.program.ProgramDeletionDeniedException;
import com.atlassian.rm.jpo.core.program.ProgramService;
import com.atlassian.rm.jpo.core.program.UpdateProgramRequest;
import com.atlassian.rm.jpo.core.program.data.Program;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationControlService;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.core.scheduling.jobs.ProgramCalculationState;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.rest.common.GsonProgramCalculationPollRequest;
import com.atlassian.rm.jpo.rest.common.GsonProgramCalculationRequest;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioProgramPermissions;
import com.atlassian.rm.jpo.rest.service.plan.GsonPlanListEntry;
import com.atlassian.rm.jpo.rest.service.program.listing.GsonProgramsListResponse;
import com.atlassian.rm.jpo.rest.service.scheduling.calculation.GsonProgramCalculationState;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/programs")
@Component ("com.atlassian.rm.jpo.rest.service.program.ProgramRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public final class ProgramRestEndpoint
{
    private final ProgramService programService;
    private final PlanListingService planListingService;
    private final EnvironmentAuthenticationContextService environmentAuthenticationContextService;
    private final EnvironmentFeatureService environmentFeatureService;
    private final CalculationRetrievalService calculationRetrievalService;
    private final CalculationControlService calculationControlService;

    @Inject
    public ProgramRestEndpoint(
            final ProgramService programService,
            final PlanListingService planListingService,
            final EnvironmentAuthenticationContextService environmentAuthenticationContextService,
            final EnvironmentFeatureService environmentFeatureService,
            final CalculationRetrievalService calculationRetrievalService,
            final CalculationControlService calculationControlService
    )
    {
        this.programService = programService;
        this.planListingService = planListingService;
        this.environmentAuthenticationContextService = environmentAuthenticationContextService;
        this.environmentFeatureService = environmentFeatureService;
        this.calculationRetrievalService = calculationRetrievalService;
        this.calculationControlService = calculationControlService;
    }

    // Takes the program id from the request body. It starts the calculation jobs without waiting
    // for them to finish, then returns the program id together with the collection of job ids the
    // control service reports.
    @POST
    @Path ("/calculate")
    @PortfolioProgramPermissions
    public Response submitCalculation(
            final GsonProgramCalculationRequest request
    ) throws Exception
    {

        final long programId = request.getProgramId();

        final Collection<Long> jobIds = calculationControlService.startAsynchronousCalculationJobs(programId);

        final GsonProgramCalculationJobIdsResponse response = new GsonProgramCalculationJobIdsResponse(programId, jobIds);
        return Responses.ok(response);
    }

    // Only reads state and starts nothing. Polling a program with no submitted calculation returns
    // whatever state the retrieval service holds for it.
    @POST
    @Path ("/calculate/poll")
    @PortfolioProgramPermissions
    public Response getProgramCalculationStatus(
            final GsonProgramCalculationPollRequest request
    ) throws Exception
    {
        final long programId = request.getProgramId();
        final ProgramCalculationState programCalculationState = calculationRetrievalService.getProgramCalculationState(programId);
        final GsonProgramCalculationState gsonProgramCalculationState = GsonProgramCalculationState.from(programCalculationState);

        return Responses.ok(gsonProgramCalculationState);
    }

    // Guarded only by PortfolioPluginPermissions. The response combines every plan from
    // getAllPlans with just the programs that getAllViewablePrograms returns, joined by
    // crateGsonListProgramsPlans.
    @GET
    @Path ("/list")
    @PortfolioPluginPermissions
    public Response getProgramList()
            throws Exception
    {
        if (!environmentFeatureService.isProgramViewEnabled())
        {
            throw new Exception("Program view is not enabled.");
        }
        final Collection<Plan> plans = planListingService.getAllPlans();
        final Collection<Program> programs = programService.getAllViewablePrograms();
        final GsonProgramsListResponse listProgramsPlans = GsonProgramsListResponse.crateGsonListProgramsPlans(plans, programs);
        return Responses.ok(listProgramsPlans);
    }

    // Requires the FullEditor or NonPublishingEditor plugin permission. The program's user is the
    // signed-in user's key from the authentication context rather than a body field, and the
    // response carries the new program id.
    @POST
    @Path ("/")
    @PortfolioPluginPermissions ({PluginPermission.FullEditor, PluginPermission.NonPublishingEditor})
    public Response create(final GsonCreateProgramRequest createProgramRequest)
            throws Exception
    {
        if (!environmentFeatureService.isProgramViewEnabled())
        {
            throw new Exception("Program view is not enabled.");
        }
        final String currentUserKey = environmentAuthenticationContextService.getCurrentUserKey();
        final CreateProgramRequest systemRequest = createProgramRequest.toSystemRequest(currentUserKey);
        final Long programId = programService.create(systemRequest);

        return Responses.ok(GsonCreateProgramResponse.create(programId));
    }

    // Requires EDIT permission on the program whose id is in the path. toSystemRequest receives
    // that path id, so the body cannot redirect the update to another program.
    @POST
    @Path ("/{id}/update")
    @PortfolioProgramPermissions (origin = IdOrigin.PATH_PARAM, value = Permission.EDIT)
    public Response update(
            @PathParam ("id") final Long programId,
            final GsonUpdateProgramRequest gsonUpdateProgramRequest
    ) throws Exception
    {
        if (!environmentFeatureService.isProgramViewEnabled())
        {
            throw new Exception("Program view is not enabled.");
        }
        final UpdateProgramRequest systemRequest = gsonUpdateProgramRequest.toSystemRequest(programId);

        // A PlanPermissionDeniedException from the service becomes a 403 response, while any other
        // exception still propagates.
        try
        {
            programService.update(systemRequest);
            return Responses.noContent();
        }
        catch (PlanPermissionDeniedException e)
        {
            return Responses.forbidden();
        }

    }

    // Lists the program's own plans first and then each plan that belongs to no program,
    // converting every plan with GsonPlanListEntry.fromPlan.
    @GET
    @Path ("/{id}/plans")
    @PortfolioProgramPermissions (origin = IdOrigin.PATH_PARAM)
    public Response listPlans(@PathParam ("id") final Long programId)
            throws Exception
    {
        if (!environmentFeatureService.isProgramViewEnabled())
        {
            throw new Exception("Program view is not enabled.");
        }
        final Set<Long> ids = new HashSet<>();
        final List<GsonPlanListEntry> entries = new ArrayList<>();
        for (final Plan plan : planListingService.getPlansByProgramId(programId))
        {
            ids.add(plan.getId());
            entries.add(GsonPlanListEntry.fromPlan(plan));
        }
        for (final Plan plan : planListingService.getPlansWithNoProgram())
        {
            ids.add(plan.getId());
            entries.add(GsonPlanListEntry.fromPlan(plan));
        }

        // A plan id returned by both lookups is counted once in ids but twice in entries. For
        // example, program plans 1 and 2 plus unassigned plans 2 and 3 give three ids but four
        // entries, so checkState throws IllegalStateException.
        Preconditions.checkState(ids.size() == entries.size(), "plan cannot decide if it belongs to a program or not");

        return Responses.ok(new GsonProgramListPlansResponse(entries));
    }

    // Requires EDIT permission on the program; Validation.notNull checks the path id before delete
    // is called.
    @DELETE
    @Path ("/{id}")
    @PortfolioProgramPermissions (origin = IdOrigin.PATH_PARAM, value = Permission.EDIT)
    public Response delete(@PathParam ("id") final Long programId)
            throws Exception
    {
        if (!environmentFeatureService.isProgramViewEnabled())
        {
            throw new Exception("Program view is not enabled.");
        }

        // The value returned by delete is sent back inside GsonSuccess. A
        // ProgramDeletionDeniedException becomes a 403 response, and other failures propagate.
        try
        {
            return Responses.ok(GsonSuccess.create(programService.delete(Validation.notNull(programId))));
        }
        catch (ProgramDeletionDeniedException e)
        {
            return Responses.forbidden();
        }
    }
}
