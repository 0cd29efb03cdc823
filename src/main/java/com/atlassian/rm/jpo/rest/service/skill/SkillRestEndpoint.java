/*
 * Exposes POST operations on skills in a plan scenario: create, add an existing shared skill,
 * update, delete, revert and fetch. Each write turns its JSON request into a system request and
 * runs it through ScenarioSkillService or AddSharedSkillService. It then passes the result, with
 * the request's scenario, to a gatekeeper service for verification, and only the verified result
 * is turned into the JSON response. Revert uses its own revert gatekeeper. The write operations
 * require plan EDIT permission, while the fetch checks plan permissions in optional mode.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillService;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingResponse;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.core.skill.AddSharedSkillService;
import com.atlassian.rm.jpo.core.skill.SkillService;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Rest endpoint for skill operations like add, update, delete.
 */
@Path("/skill")
@Component("com.atlassian.rm.jpo.rest.service.skill.SkillRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SkillRestEndpoint
{
    private final ScenarioSkillService scenarioSkillService;
    private final SkillService skillService;
    private final AddSharedSkillService addSharedSkillService;
    /**
     * Verifies the results of add, addShared, update and delete before they are returned.
     */
    private final ScenarioOperationResultGatekeeperService gatekeeperService;
    /**
     * Used only by revert, whose results go through their own verification.
     */
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;

    @Inject
    public SkillRestEndpoint(
            ScenarioSkillService scenarioSkillService,
            SkillService skillService,
            AddSharedSkillService addSharedSkillService,
            ScenarioOperationResultGatekeeperService gatekeeperService,
            ScenarioRevertResultGatekeeperService revertResultGatekeeperService
    )
    {
        this.scenarioSkillService = scenarioSkillService;
        this.skillService = skillService;
        this.addSharedSkillService = addSharedSkillService;
        this.gatekeeperService = gatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    @POST
    @Path("addNew")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response add(GsonSkillAddRequest addRequest) throws Exception
    {
        // The system request carries the scenario, and the verification call below reads the
        // scenario from it.
        final ScenarioAddRequest<ScenarioSkillDescription> systemRequest = addRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioSkillService.add(systemRequest);
        // Verification gets both the scenario and the raw result, and the response is built only
        // from the verified result.
        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("addShared")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response addExisting(GsonSkillAddExistingRequest addRequest) throws Exception
    {
        // Adding a shared skill uses AddSharedSkillService rather than ScenarioSkillService, and
        // its response wraps the scenario operation result.
        final ScenarioSkillAddExistingRequest systemRequest = addRequest.toSystemRequest();
        final ScenarioSkillAddExistingResponse response = addSharedSkillService.addExisting(systemRequest);
        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(systemRequest.getScenario(), response.getScenarioOperationResult());
        // The response combines the service's add response with the verified scenario result, so
        // both have to be passed in.
        GsonSkillAddExistingResponse gsonResponse =
                GsonSkillAddExistingResponse.fromAddResponse(response, verifiedResult);

        return Responses.ok(gsonResponse);
    }

    @POST
    @Path("update")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response update(GsonSkillUpdateRequest updateRequest) throws Exception
    {
        final BatchScenarioUpdateRequest<ScenarioSkillDescription> systemRequest = updateRequest.toSystemRequest();
        // The update request is a batch, so one call can change several skills in the scenario.
        final ScenarioOperationResult operationResult = scenarioSkillService.update(systemRequest);
        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response delete(GsonScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        // Delete uses the shared scenario item delete request type, turned here into a batch
        // delete for skills.
        final BatchScenarioItemDeleteRequest systemRequest = deleteRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioSkillService.delete(systemRequest);
        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("revert")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response revert(GsonScenarioRevertRequest revertRequest) throws Exception
    {
        final BatchScenarioRevertRequest systemRequest = revertRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioSkillService.revert(systemRequest);
        // Revert results go to revertResultGatekeeperService instead of the gatekeeper used by the
        // other writes.
        final VerifiedScenarioOperationResult verifiedResult =
                revertResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("get")
    @PortfolioPlanPermissions(mode = PermissionMode.OPTIONAL)
    public Response getForIds(GsonSkillsForIdsRequest request) throws Exception
    {
        List<MergedPlanSkill> themes;
        // A null key list fetches all merged skills of the scenario's plan and scenario; any
        // non-null list, even an empty one, uses the lookup by keys.
        if (request.getItemKeys() != null)
        {
            themes = skillService.getMerged(request.getScenario(), request.getItemKeys());
        }
        else
        {
            // The plan id and scenario id come from the request's scenario, and the scenario id is
            // always passed as present.
            themes = skillService.getMerged(request.getScenario().getPlanId(),
                    Optional.of(request.getScenario().getScenarioId()), false
            );
        }
        // Each MergedPlanSkill is mapped through GsonSkill.TO_GSON in the order the service
        // returned them.
        GsonArrayList<GsonSkill> retVal = GsonLists
                .newArrayList(themes.stream()
                        .map(GsonSkill.TO_GSON)
                        .collect(Collectors.toList()))
                ;

        return Responses.ok(retVal);
    }
}
