/*
 * Serves the /scenarios REST resource for plan scenarios: looking up a plan's default scenario id,
 * counting uncommitted changes, and resetting, creating, updating and deleting scenarios. It also
 * adds, updates, deletes and reverts issues within a scenario. Most issue operations follow one
 * path: the Gson request is converted to a system request, passed to ScenarioService, and the
 * result is verified by a gatekeeper against the request's scenario before being wrapped in a Gson
 * result. Reset is gated on the extended plan administration feature. Create, update and delete
 * are gated on the plan's multi-scenario flag through checkIfMultiScenarioEnabled, which throws
 * instead of returning an error response.
 */
package com.atlassian.rm.jpo.rest.service.scenario;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonId;
import com.atlassian.rm.common.rest.entities.GsonSuccess;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.scenario.CreateScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issue.AddScenarioIssueRequest;
import com.atlassian.rm.jpo.core.scenario.issue.BatchScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCountResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCreateRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioDeleteRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioResetRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioUpdateRequest;
import com.atlassian.rm.jpo.rest.service.scenario.issue.GsonBatchUpdateScenarioIssuesRequest;
import com.atlassian.rm.jpo.rest.service.scenario.issue.GsonCreateScenarioIssueRequest;
import com.atlassian.rm.jpo.rest.service.scenario.issue.GsonUpdateScenarioIssuesRequest;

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

@Path("/scenarios")
@Component("com.atlassian.rm.jpo.rest.service.scenario.ScenarioRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ScenarioRestEndpoint
{
    private final ScenarioService scenarioService;
    private final PlanService planService;
    /**
     * Verifies the results of the uncommitted-count, add, update and delete operations against the
     * scenario in the request before they are serialised.
     */
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;
    /**
     * Used only by revertIssues, in place of the general operation gatekeeper.
     */
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;
    /**
     * Consulted only by reset, to check whether extended plan administration is enabled.
     */
    private final EnvironmentFeatureService environmentFeatureService;
    /**
     * Passed to the add and update request converters so that custom field values in the request
     * body are converted into system form.
     */
    private final CustomFieldValueTransformer customFieldValueTransformer;

    @Inject
    public ScenarioRestEndpoint(
            final ScenarioService scenarioService,
            final PlanService planService,
            final ScenarioOperationResultGatekeeperService operationResultGatekeeperService,
            final ScenarioRevertResultGatekeeperService revertResultGatekeeperService,
            final EnvironmentFeatureService environmentFeatureService,
            final CustomFieldValueTransformer customFieldValueTransformer)
    {
        this.scenarioService = scenarioService;
        this.planService = planService;
        this.operationResultGatekeeperService = operationResultGatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
        this.environmentFeatureService = environmentFeatureService;
        this.customFieldValueTransformer = customFieldValueTransformer;
    }

    /**
     * The path id is a plan id, not a scenario id. The response carries the id of that plan's
     * default scenario, wrapped as a GsonId. Validation.notNull rejects a request that has no id
     * before the service is called.
     */
    @GET
    @Path("/{id}")
    @PortfolioPlanPermissions(origin = IdOrigin.PATH_PARAM)
    public Response getScenario(@PathParam("id") final Long planId) throws Exception
    {
        return Responses.ok(
            GsonId.create(
                scenarioService
                    .getDefaultScenario(Validation.notNull(planId))
                    .get()
                    .getScenarioId()));
    }

    /**
     * This is a POST even though it only reads, because the count request travels in the JSON
     * body. The verified result is reduced to a count payload.
     */
    @POST
    @Path("/uncommitted")
    @PortfolioPlanPermissions
    public Response getUncommittedChanges(final GsonScenarioUncommittedChangeCountRequest request) throws Exception
    {
        ScenarioUncommittedChangeCountRequest systemRequest = request.toSystemRequest();
        ScenarioOperationResult uncommittedChanges = scenarioService.getUncommittedChanges(systemRequest);
        VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService
            .verify(systemRequest.getScenario(), uncommittedChanges);

        return Responses.ok(GsonScenarioCountResult.from(verifiedResult));
    }

    @POST
    @Path("/reset")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response reset(final GsonScenarioResetRequest resetRequest) throws Exception
    {

        // The feature check runs before anything else, so with the feature off no scenario is
        // touched and the caller gets a plain Exception instead of a 204.
        if(!environmentFeatureService.isExtendedPlanAdministrationEnabled())
        {
            throw new Exception("Extended plan administration is not enabled.");
        }

        // On success nothing is returned: Responses.noContent yields an empty body.
        scenarioService.resetScenario(Validation.notNull(resetRequest.getScenario()));
        return Responses.noContent();
    }

    @POST
    @Path("/delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response delete(final GsonScenarioDeleteRequest deleteRequest) throws Exception
    {
        // The multi-scenario gate uses the plan id from the request body and must pass before
        // deleteScenario is reached.
        checkIfMultiScenarioEnabled(deleteRequest.getPlanId());

        // Whatever deleteScenario returns is wrapped unchanged in a GsonSuccess.
        return Responses.ok(
                GsonSuccess.create(scenarioService.deleteScenario((Validation.notNull(deleteRequest.getScenario())))));
    }

    @POST
    @Path("/update")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response update(final GsonScenarioUpdateRequest updateRequest) throws Exception
    {
        // Same gate as delete. When the plan disallows multiple scenarios, the update is never
        // converted or applied.
        checkIfMultiScenarioEnabled(updateRequest.getPlanId());
        scenarioService.updateScenario(updateRequest.toSystemRequest());
        return Responses.noContent();
    }

    @POST
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response createScenario(final GsonScenarioCreateRequest createRequest) throws Exception
    {
        // Creation is refused unless the plan already has multi-scenario enabled, checked before
        // the create request is built.
        checkIfMultiScenarioEnabled(createRequest.getPlanId());

        // Title, description, color and the scenario id from the request are passed through as
        // given. Only the plan id is null-checked here.
        final Scenario newScenario = scenarioService.createScenario(
            CreateScenarioRequest.create(
                Validation.notNull(createRequest.getPlanId()),
                createRequest.getTitle(),
                createRequest.getDescription(),
                createRequest.getColor(),
                createRequest.getScenarioId()));

        // Only the new scenario's id is returned, not the full scenario.
        return Responses.ok(GsonId.create(newScenario.getScenarioId()));
    }

    @POST
    @Path("addIssue")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response addIssues(final GsonCreateScenarioIssueRequest restRequest) throws Exception
    {
        // The add result is verified like the other operations but is serialised as an add result
        // instead of a modify result.
        AddScenarioIssueRequest systemRequest = restRequest.toSystemRequest(customFieldValueTransformer);
        ScenarioOperationResult operationResult = scenarioService.add(systemRequest);
        VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService
            .verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Update issues within a scenario. Deprecated, use batchUpdateIssues instead.
     *
     * @see #updateIssues(GsonBatchUpdateScenarioIssuesRequest)
     */
    @POST
    @Path("updateIssues")
    @PortfolioPlanPermissions(Permission.EDIT)
    @Deprecated
    public Response updateIssues(final GsonUpdateScenarioIssuesRequest restRequest) throws Exception
    {
        // The request is converted to the same BatchScenarioIssueUpdateRequest that
        // batchUpdateIssues uses, so both paths share one service call and one gatekeeper. They
        // differ only in the shape of the incoming JSON.
        BatchScenarioIssueUpdateRequest systemRequest = restRequest.toSystemRequest(customFieldValueTransformer);
        ScenarioOperationResult operationResult = scenarioService.update(systemRequest);
        VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService
            .verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Update issues within a scenario.
     *
     * @see #updateIssues(GsonUpdateScenarioIssuesRequest)
     */
    @POST
    @Path("batchUpdateIssues")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response updateIssues(final GsonBatchUpdateScenarioIssuesRequest restRequest) throws Exception
    {
        // This overload shares its Java name with the deprecated method but is bound to a
        // different path and request type, so JAX-RS routes the two separately.
        BatchScenarioIssueUpdateRequest systemRequest = restRequest.toSystemRequest(customFieldValueTransformer);
        ScenarioOperationResult operationResult = scenarioService.update(systemRequest);
        VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService
            .verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("deleteIssues")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response deleteIssues(final GsonScenarioItemDeleteRequest restRequest) throws Exception
    {
        // Deleting items is reported with the same modify-result shape as updates.
        BatchScenarioItemDeleteRequest systemRequest = restRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioService.delete(systemRequest);
        VerifiedScenarioOperationResult verifiedResult = operationResultGatekeeperService
            .verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @POST
    @Path("revertIssues")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response revertIssues(final GsonScenarioRevertRequest restRequest) throws Exception
    {
        BatchScenarioRevertRequest systemRequest = restRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioService.revert(systemRequest);
        // Reverts are checked by the dedicated revert gatekeeper, not the one used for add, update
        // and delete.
        VerifiedScenarioOperationResult verifiedResult = revertResultGatekeeperService
            .verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Passes only when the plan exists and its multi-scenario flag is present and true. A missing
     * plan, an unset flag (treated as false by orElse) or an explicit false all throw
     * MultiScenarioDisabledException. For example, a plan whose flag is empty fails the check
     * exactly like one whose flag is false.
     */
    private void checkIfMultiScenarioEnabled(long planId) throws Exception {
        Optional<DeepPlan> plan = planService.getPlan(planId);
        if (plan.isPresent() && plan.get().getMultiScenarioEnabled().orElse(false)) {
            return;
        }
        throw new MultiScenarioDisabledException();
    }
}
