/*
 * Serves the JSON /stage operations that change or read stages inside a plan scenario. Every write
 * endpoint follows the same steps: convert the Gson body into a system request, run it through
 * ScenarioStageService, then pass the request's scenario and the raw ScenarioOperationResult to a
 * gatekeeper and map the verified result into a Gson add or modify result. Revert uses its own
 * revert gatekeeper, while add, both add variants, update and both delete variants share the
 * general one. The read endpoint loads merged stages through StageService and orders them through
 * OrderKeyAwareStageService before mapping. All five services arrive once through the constructor
 * and sit in final fields, with no other shared state.
 */
package com.atlassian.rm.jpo.rest.service.stage;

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
import com.atlassian.rm.jpo.core.scenario.stage.ScenarioStageService;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageAddWithAssociatedSkillsResult;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.core.stage.OrderKeyAwareStageService;
import com.atlassian.rm.jpo.core.stage.StageService;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.OrderKeyAwareMergedStage;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import java.util.Collection;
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

@Path ("/stage")
@Component ("com.atlassian.rm.jpo.rest.service.stage.StageRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class StageRestEndpoint
{
    // Used by every write endpoint, but not by getForIds.
    private final ScenarioStageService scenarioStageService;
    // Only getForIds uses this and the next service.
    private final StageService stageService;
    private final OrderKeyAwareStageService orderKeyAwareStageService;
    // Verifies the results of add, addWithSkills, update and both delete endpoints.
    private final ScenarioOperationResultGatekeeperService gatekeeperService;
    // Used only by revert, so revert results go through a different check than the other writes.
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;


    @Inject
    public StageRestEndpoint(
        final ScenarioStageService scenarioStageService,
        final StageService stageService,
        final OrderKeyAwareStageService orderKeyAwareStageService,
        final ScenarioOperationResultGatekeeperService gatekeeperService,
        final ScenarioRevertResultGatekeeperService revertResultGatekeeperService)
    {
        this.scenarioStageService = scenarioStageService;
        this.stageService = stageService;
        this.orderKeyAwareStageService = orderKeyAwareStageService;
        this.gatekeeperService = gatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    @POST
    @Path ("add")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response add(GsonStageAddRequest stageAddRequest) throws Exception
    {
        // Kept in a local because its scenario is needed again for verification after the service
        // call.
        final ScenarioAddRequest<ScenarioStageDescription> addRequest = stageAddRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioStageService.add(addRequest);
        // The client receives the gatekeeper's verified result, never the raw operation result
        // from the service.
        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(addRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path ("addWithSkills")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response addWithAssociatedSkills(GsonStageAddWithAssociatedSkillsRequest addRequest) throws Exception
    {
        // Only the plain stage description goes into the system request; the skills travel beside
        // it as a second argument to the service.
        final ScenarioAddRequest<ScenarioStageDescription> addRequestSimple = addRequest.toSystemRequest();
        final ScenarioStageAddWithAssociatedSkillsResult addResult =
                scenarioStageService.add(addRequestSimple, addRequest.getSkills());

        final VerifiedScenarioOperationResult verifiedResult =
                gatekeeperService.verify(addRequestSimple.getScenario(), addResult.getOperationResult());

        // The generated item key from the add result is passed explicitly, instead of using the
        // plain conversion that add uses.
        return Responses.ok(GsonScenarioAddResult.
                fromScenarioOperationResultWithSpecificItemKey(verifiedResult, addResult.getGeneratedItemKey()));
    }

    @POST
    @Path ("update")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response update(GsonStageUpdateRequest updateRequest) throws Exception
    {
        final BatchScenarioUpdateRequest<ScenarioStageDescription> update = updateRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioStageService.update(update);
        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(update.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path ("delete")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response delete(GsonScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        final BatchScenarioItemDeleteRequest delete = deleteRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioStageService.delete(delete);
        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(delete.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Shares the Java name delete with the method above, but has its own path and body type, so
    // each request reaches one of them by path.
    @POST
    @Path ("deleteWithSkills")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response delete(GsonStageDeleteWithAssociatedSkillsRequest deleteRequest) throws Exception
    {
        final BatchScenarioItemDeleteRequest delete = deleteRequest.toSystemRequest();
        // getSkills returns the field as deserialized, so a body without skills hands null to the
        // service, while an omitted alternate becomes Optional.empty.
        final ScenarioOperationResult operationResult =
                scenarioStageService.delete(delete, deleteRequest.getSkills(), deleteRequest.getAlternate());
        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(delete.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path ("revert")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response revert(GsonScenarioRevertRequest gsonScenarioRevertRequest) throws Exception
    {
        final BatchScenarioRevertRequest request = gsonScenarioRevertRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioStageService.revert(request);
        // Swapping in gatekeeperService here would check revert results the same way as the other
        // writes.
        final VerifiedScenarioOperationResult verifiedResult = revertResultGatekeeperService.verify(request.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path ("get")
    @PortfolioPlanPermissions (mode = PermissionMode.OPTIONAL)
    public Response getForIds(GsonStagesFilter stagesForIdRequest) throws Exception
    {
        // A body without itemKeys yields a filter holding Optional.empty item keys, and toFilter
        // throws before any lookup if validation fails.
        final Collection<MergedStage> stages = stageService.findMerged(stagesForIdRequest.toFilter());
        // The scenario id is read from the request a second time and wrapped with Optional.of, so
        // it must be non-null here just as in toFilter.
        final Collection<OrderKeyAwareMergedStage> orderKeyAwareStages =
                orderKeyAwareStageService.getSortedMergedStages(
                        Optional.of(stagesForIdRequest.getScenario().getScenarioId()), stages);
        // Collectors.toList keeps the stream's encounter order, so the JSON array follows whatever
        // order the order-key service's collection iterates in.
        final GsonArrayList<GsonStage> retVal = GsonLists.newArrayList(orderKeyAwareStages
                .stream()
                .map(GsonStage.TO_GSON)
                .collect(Collectors.toList()));
        return Responses.ok(retVal);
    }
}
