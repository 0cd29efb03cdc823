/*
 * Exposes REST operations under /customfield/plan for adding, updating, removing and listing a
 * plan's custom fields. Each write converts the Gson request into its system form with
 * toSystemRequest before delegating to PlanCustomFieldService. Add, update and delete require edit
 * permission on the plan, while the listing checks plan permission against the plan id taken from
 * the URL path. Add and update return no body. Delete also passes the service result through
 * ScenarioOperationResultGatekeeperService for the request's scenario, then returns it as a
 * GsonScenarioModifyResult.
 */
package com.atlassian.rm.jpo.rest.service.customfield.plan;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.plancustomfield.PlanCustomFieldService;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomField;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchDeleteRequest;
import com.atlassian.rm.jpo.core.plancustomfield.data.PlanCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import java.util.List;
import java.util.stream.Collectors;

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

@Path("/customfield/plan")
@Component("com.atlassian.rm.jpo.rest.service.customfield.plan.PlanCustomFieldRestEndpoint")
@Consumes({ MediaType.APPLICATION_JSON })
@Produces({ MediaType.APPLICATION_JSON })
public class PlanCustomFieldRestEndpoint
{
    private final PlanCustomFieldService planCustomFieldService;
    // Used only by delete, to verify a removal result against the scenario named in the request.
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;

    @Inject
    public PlanCustomFieldRestEndpoint(final PlanCustomFieldService planCustomFieldService,
                                       final ScenarioOperationResultGatekeeperService operationResultGatekeeperService)
    {
        this.planCustomFieldService = planCustomFieldService;
        this.operationResultGatekeeperService = operationResultGatekeeperService;
    }

    @POST
    @Path("add")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response add(final GsonPlanCustomFieldBatchOperationRequest operationRequest) throws Exception
    {
        final PlanCustomFieldBatchOperationRequest planCustomFieldBatchOperationRequest = operationRequest.toSystemRequest();
        // The service call's outcome is not inspected here. A failure reaches the client only as
        // an exception thrown out of the method; otherwise the client gets an empty no-content
        // response.
        planCustomFieldService.addCustomFieldsToPlan(planCustomFieldBatchOperationRequest);
        return Responses.noContent();
    }

    @POST
    @Path("update")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response update(final GsonPlanCustomFieldBatchOperationRequest operationRequest) throws Exception
    {
        final PlanCustomFieldBatchOperationRequest planCustomFieldBatchOperationRequest = operationRequest.toSystemRequest();
        planCustomFieldService.updateCustomFieldsForPlan(planCustomFieldBatchOperationRequest);
        return Responses.noContent();
    }

    @POST
    @Path("delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response delete(final GsonScenarioCustomFieldBatchDeleteRequest operationRequest) throws Exception
    {
        final PlanCustomFieldBatchDeleteRequest deleteRequest = operationRequest.toSystemRequest();
        final ScenarioOperationResult scenarioOperationResult = planCustomFieldService.removeCustomFieldsFromPlan(deleteRequest);
        // Verification needs both the scenario from the original Gson request and the raw
        // operation result, so conversion to the client entity happens only after it.
        final VerifiedScenarioOperationResult verifiedResult
                = operationResultGatekeeperService.verify(operationRequest.getScenario(), scenarioOperationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @GET
    @Path("{id}")
    @PortfolioPlanPermissions(origin = IdOrigin.PATH_PARAM)
    public Response getCustomFieldsForPlan(@PathParam("id") final Long id) throws Exception
    {
        // Validation.notNull is applied to the path id before the service is queried. Each stored
        // field is then reduced to a GsonPlanCustomFieldStub, keeping the service's order.
        final List<PlanCustomField> customFields = planCustomFieldService.getCustomFieldsForPlan(Validation.notNull(id));
        final List<GsonPlanCustomFieldStub> gsonPlanCustomFields =
                customFields.stream().map(GsonPlanCustomFieldStub::fromSystemEntity).collect(Collectors.toList());
        final GsonArrayList<GsonPlanCustomFieldStub> retVal = GsonLists.newArrayList(gsonPlanCustomFields);

        return Responses.ok(retVal);
    }
}
