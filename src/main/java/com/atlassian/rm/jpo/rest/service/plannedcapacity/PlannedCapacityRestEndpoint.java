/*
 * Applies planned-capacity changes to a plan scenario through four POST operations: add, update,
 * revert and delete, each needing edit permission on the plan. Each converts its Gson request into
 * a system request and runs the matching ScenarioPlannedCapacityService operation. The result then
 * goes with its scenario through a gatekeeper service, and the verified result is wrapped in the
 * response. Revert uses its own revert gatekeeper, while add, update and delete share the
 * operation gatekeeper. Add and update check the description first and throw
 * IllegalArgumentException before the service is called when the check fails.
 */
package com.atlassian.rm.jpo.rest.service.plannedcapacity;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityService;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityUpdateRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/plannedcapacity")
@Component("com.atlassian.rm.jpo.rest.service.plannedcapacity.PlannedCapacityRestEndpoint")
@Consumes("application/json")
@Produces("application/json")
public final class PlannedCapacityRestEndpoint
{
    private final ScenarioPlannedCapacityService scenarioPlannedCapacityService;

    // Verifies the results of add, update and delete.
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;

    // Verifies only the result of revert.
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;

    @Inject
    public PlannedCapacityRestEndpoint(
            ScenarioPlannedCapacityService scenarioPlannedCapacityService,
            ScenarioOperationResultGatekeeperService operationResultGatekeeperService,
            ScenarioRevertResultGatekeeperService revertResultGatekeeperService)
    {
        this.scenarioPlannedCapacityService = scenarioPlannedCapacityService;
        this.operationResultGatekeeperService = operationResultGatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    @POST
    @Path("add")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response addPlannedCapacity(GsonScenarioPlannedCapacityAddRequest gsonScenarioPlannedCapacityAddRequest)
            throws Exception
    {
        // The request is converted once; the same converted request is both checked below and
        // passed to the service.
        ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest = gsonScenarioPlannedCapacityAddRequest.toSystemRequest();
        ScenarioPlannedCapacityDescription description = addRequest.getDescription();

        // Both values are read with get() without a presence check, and they are compared by exact
        // enum name strings. So mode "Kanban" with unit "StoryPoints" is rejected, while Kanban
        // with any other unit, or StoryPoints with any other mode, passes.
        if(description.getSchedulingMode().getValue().get().equals(SchedulingMode.Kanban.name())
                && description.getPlanningUnit().getValue().get().equals(PlanningUnit.StoryPoints.name()))
        {
            throw new IllegalArgumentException("Kanban does not support story points as planning unit");
        }

        // The add runs before verification; the gatekeeper then checks the produced result against
        // the scenario.
        final ScenarioOperationResult operationResult = scenarioPlannedCapacityService.add(addRequest);
        // Add and update take the scenario from the Gson request, while revert and delete take it
        // from the converted system request.
        final VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService.verify(
                gsonScenarioPlannedCapacityAddRequest.getScenario(),
                operationResult);
        // Add answers with an add-result entity; the other three operations answer with a
        // modify-result entity.
        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("update")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response updatePlannedCapacity(GsonScenarioPlannedCapacityUpdateRequest gsonScenarioPlannedCapacityUpdateRequest)
            throws Exception
    {
        final ScenarioPlannedCapacityUpdateRequest systemUpdateRequest = gsonScenarioPlannedCapacityUpdateRequest.toSystemRequest();
        // capacity value in plan is mandatory, therefore it cannot be removed in a scenario plan, so it can only be updated
        if(!systemUpdateRequest.getDescription().getCapacity().getValue().isPresent())
        {
            throw new IllegalArgumentException("capacity value is mandatory for update request");
        }
        // Reached only when a capacity value is present; the other description fields are not
        // checked here.
        final ScenarioOperationResult operationResult = scenarioPlannedCapacityService.update(systemUpdateRequest);
        final VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService.verify(
                gsonScenarioPlannedCapacityUpdateRequest.getScenario(),
                operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("revert")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response revertPlannedCapacities(GsonScenarioRevertRequest gsonScenarioPlannedCapacityRevertRequest)
            throws Exception
    {
        // Revert has no checks of its own before the service call.
        final BatchScenarioRevertRequest revertRequest = gsonScenarioPlannedCapacityRevertRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioPlannedCapacityService.revert(revertRequest);
        // The revert gatekeeper is used here in place of the shared operation gatekeeper.
        final VerifiedScenarioOperationResult verifiedResult = revertResultGatekeeperService.verify(
                revertRequest.getScenario(),
                operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response deletePlannedCapacity(GsonScenarioItemDeleteRequest gsonScenarioPlannedCapacityDeleteRequest)
            throws Exception
    {
        // Delete, like revert, goes to the service without a prior check, then through the shared
        // operation gatekeeper.
        final BatchScenarioItemDeleteRequest scenarioTeamDeleteRequest = gsonScenarioPlannedCapacityDeleteRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioPlannedCapacityService.delete(scenarioTeamDeleteRequest);
        final VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService.verify(
                scenarioTeamDeleteRequest.getScenario(),
                operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }
}
