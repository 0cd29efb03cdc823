/*
 * Exposes REST operations to start a scheduling commit as a background task and to poll that task.
 * POST turns the JSON request into a CalculationCommitRequest, passes it to
 * CalculationCommitService.commitAsync and returns the task id. GET with that id polls the same
 * service and then does one of three things: it returns the state, throws a not-found error, or
 * rethrows the exception the task recorded. Both operations require the full or non-publishing
 * editor plugin permission, and POST also checks plan permissions.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.commit;

import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.scheduling.commit.CalculationCommitRequest;
import com.atlassian.rm.jpo.core.scheduling.commit.CalculationCommitService;
import com.atlassian.rm.jpo.env.threading.LongRunningExecutionState;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.async.GsonTaskId;
import com.atlassian.rm.jpo.rest.service.async.LongRunningTaskNotFoundException;
import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;
import java.util.Optional;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Rest endpoint for scheduling commit operations.
 */
@Path("/scheduling/commit")
@Component("com.atlassian.rm.jpo.rest.service.scheduling.commit.SchedulingCommitRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SchedulingCommitRestEndpoint
{
    /**
     * This one service both starts commits and reports their state, so ids from startCommitJob can
     * be polled in getCommitStatus.
     */
    private final CalculationCommitService calculationCommitService;

    @Inject
    public SchedulingCommitRestEndpoint(
            CalculationCommitService calculationCommitService)
    {
        this.calculationCommitService = calculationCommitService;
    }

    /**
     * Determines the current status of a commit, including the error (if any).
     *
     * @param taskId the id specific to the running job.
     * @return JSON representation of the current job state.
     * @throws LongRunningTaskNotFoundException when the task with the specified id doesn't exist
     * @throws Throwable when the task has a state with an error during execution
     */
    @GET
    @PortfolioPluginPermissions({PluginPermission.FullEditor, PluginPermission.NonPublishingEditor})
    @Path("/{id}")
    public Response getCommitStatus(@PathParam("id") final String taskId) throws Throwable
    {
        // An empty result means the service knows no task with this id, which becomes
        // LongRunningTaskNotFoundException.
        final Optional<LongRunningExecutionState> stateOptional = calculationCommitService.poll(taskId);
        if (!stateOptional.isPresent())
        {
            throw new LongRunningTaskNotFoundException(taskId);
        }
        final LongRunningExecutionState state = stateOptional.get();
        // Both checks must hold, so an error state with no stored exception falls through and is
        // returned as an ordinary state response.
        if (state.hasError() && state.getException().isPresent())
        {
            // Rethrows the task's own throwable, so the caller gets that failure instead of a
            // state body.
            throw state.getException().get();
        }
        return Responses.ok(new GsonTaskStateResponse(state));
    }

    @POST
    @PortfolioPluginPermissions({PluginPermission.FullEditor, PluginPermission.NonPublishingEditor})
    @PortfolioPlanPermissions(origin = IdOrigin.ENTITY)
    public Response startCommitJob(GsonSchedulingCommitRequest request)
            throws Exception
    {
        // The commit runs asynchronously, so this returns right away with only the id the client
        // needs for GET /{id}.
        final String taskId = calculationCommitService.commitAsync(toSystem(request));
        return Responses.ok(new GsonTaskId(taskId));
    }

    @VisibleForTesting
    CalculationCommitRequest toSystem(final GsonSchedulingCommitRequest request)
    {
        // requireNonNull makes a missing plan, scenario or calculation id fail with a
        // NullPointerException before any commit task is started.
        return new CalculationCommitRequest(Objects.requireNonNull(request.getPlanId()),
                Objects.requireNonNull(request.getScenarioId()), Objects.requireNonNull(request.getCalculationId()));
    }
}
