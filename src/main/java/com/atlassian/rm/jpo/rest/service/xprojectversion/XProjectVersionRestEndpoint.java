package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionService;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.BatchXProjectVersionUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedCrossProjectVersionAddResponse;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.CombinedXProjectVersionAddRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Cross-project versions of a plan scenario: add (with the versions that join it or are created for
 * it), update, delete and revert. Every write needs EDIT permission on the plan and answers with a
 * verified result.
 */
@Path ("/xprojectversions")
@Component ("com.atlassian.rm.jpo.rest.service.xprojectversion.XProjectVersionRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class XProjectVersionRestEndpoint
{
    private final ScenarioXProjectVersionService xProjectVersionService;
    private final ScenarioOperationResultGatekeeperService gatekeeperService;
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;

    @Inject
    public XProjectVersionRestEndpoint(final ScenarioXProjectVersionService xProjectVersionService,
                                       final ScenarioOperationResultGatekeeperService gatekeeperService,
                                       final ScenarioRevertResultGatekeeperService revertResultGatekeeperService)
    {
        this.xProjectVersionService = xProjectVersionService;
        this.gatekeeperService = gatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    @POST
    @Path ("add")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response add(final GsonXProjectVersionAddRequest addRequest) throws Exception
    {
        final CombinedXProjectVersionAddRequest systemRequest = addRequest.toSystemRequest();
        final CombinedCrossProjectVersionAddResponse response = xProjectVersionService.add(systemRequest);
        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(systemRequest.getScenario(), response.getOperationResult());
        return Responses.ok(GsonXProjectVersionAddResult.fromScenarioAddResponse(response, verifiedResult));
    }

    @POST
    @Path ("update")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response update(final GsonXProjectVersionUpdateRequest updateRequest) throws Exception
    {
        final BatchXProjectVersionUpdateRequest systemRequest = updateRequest.toSystemRequest();
        final ScenarioOperationResult result = xProjectVersionService.update(systemRequest);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(
                gatekeeperService.verify(systemRequest.getScenario(), result)));
    }

    @POST
    @Path ("delete")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response delete(final GsonXProjectVersionDeleteRequest deleteRequest) throws Exception
    {
        final BatchXProjectVersionDeleteRequest systemRequest = deleteRequest.toSystemRequest();
        final ScenarioOperationResult result = xProjectVersionService.delete(systemRequest);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(
                gatekeeperService.verify(systemRequest.getScenario(), result)));
    }

    @POST
    @Path ("revert")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response revert(final GsonScenarioRevertRequest revertRequest) throws Exception
    {
        final BatchScenarioRevertRequest systemRequest = revertRequest.toSystemRequest();
        final ScenarioOperationResult result = xProjectVersionService.revert(systemRequest);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(
                revertResultGatekeeperService.verify(systemRequest.getScenario(), result)));
    }
}
