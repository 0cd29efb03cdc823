/*
 * Exposes JSON POST operations under /issuelink to add, update, delete and revert issue links
 * inside a plan scenario, plus a read that queries the links of one issue. Each write follows the
 * same order: convert the JSON request to its system request, run the operation on the scenario
 * issue link service, pass the scenario and the raw result to a gatekeeper for verification, and
 * only then build the JSON result. Add, update and delete share one gatekeeper, while revert uses
 * a separate revert gatekeeper. The read path skips verification and formats custom field values
 * through the injected transformer.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.issuelink.IssueLinkService;
import com.atlassian.rm.jpo.core.issuelink.data.IssueLinkQueryResult;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkService;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;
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

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

/**
 * REST endpoint used to CRUD links in scenarios.
 */
@Path ("/issuelink")
@Component ("com.atlassian.rm.jpo.rest.service.issuelinks.IssueLinkRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public class IssueLinkRestEndpoint
{
    private final ScenarioIssueLinkService scenarioIssueLinkService;
    private final IssueLinkService issueLinkService;
    // Verifies the results of add, update and delete against their scenario before they are
    // returned.
    private final ScenarioOperationResultGatekeeperService gatekeeperService;
    // Verifies revert results only, kept apart from the gatekeeper used by the other writes.
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;
    // Used only by the read path to turn custom field values into their JSON form.
    private final CustomFieldValueTransformer customFieldValueTransformer;

    @Inject
    public IssueLinkRestEndpoint(final ScenarioIssueLinkService scenarioIssueLinkService,
                                 final IssueLinkService issueLinkService,
                                 final ScenarioOperationResultGatekeeperService gatekeeperService,
                                 final ScenarioRevertResultGatekeeperService revertResultGatekeeperService,
                                 final CustomFieldValueTransformer customFieldValueTransformer)
    {
        this.scenarioIssueLinkService = scenarioIssueLinkService;
        this.issueLinkService = issueLinkService;
        this.gatekeeperService = gatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
        this.customFieldValueTransformer = customFieldValueTransformer;
    }

    // Requires edit permission on the plan. The scenario used for verification is taken from the
    // converted request, so the result is checked against the same scenario the link was added to.
    // This is the only write that returns the add result form; the others return a modify result.
    @POST
    @Path ("add")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response add(final GsonIssueLinkAddRequest addRequest) throws Exception
    {
        final ScenarioIssueLinkAddRequest scenarioIssueLinkAddRequest = addRequest.toSystemRequest();

        final ScenarioOperationResult operationResult = scenarioIssueLinkService.add(scenarioIssueLinkAddRequest);

        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                scenarioIssueLinkAddRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    // Takes a batch of link updates in one request, and verification runs once on the whole batch
    // result rather than once per link.
    @POST
    @Path ("update")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response update(final GsonIssueLinkUpdateRequest updateRequest) throws Exception
    {
        final BatchScenarioIssueLinkUpdateRequest batchScenarioIssueLinkUpdateRequest = updateRequest.toSystemRequest();

        final ScenarioOperationResult operationResult = scenarioIssueLinkService.update(batchScenarioIssueLinkUpdateRequest);

        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                batchScenarioIssueLinkUpdateRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Batch delete; as with update, the single verified result is returned as a modify result.
    @POST
    @Path ("delete")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response delete(final GsonIssueLinkDeleteRequest deleteRequest) throws Exception
    {
        final BatchScenarioIssueLinkDeleteRequest batchScenarioIssueLinkDeleteRequest = deleteRequest.toSystemRequest();
        final ScenarioOperationResult operationResult = scenarioIssueLinkService.delete(batchScenarioIssueLinkDeleteRequest);

        final VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                batchScenarioIssueLinkDeleteRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Reverts scenario changes to links, and its result is checked by the revert gatekeeper rather
    // than the one used by add, update and delete.
    @POST
    @Path ("revert")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response revert(final GsonScenarioRevertRequest revertRequest) throws Exception
    {
        final BatchScenarioRevertRequest batchScenarioRevertRequest = revertRequest.toSystemRequest();

        final ScenarioOperationResult operationResult = scenarioIssueLinkService.revert(batchScenarioRevertRequest);

        final VerifiedScenarioOperationResult verifiedResult = revertResultGatekeeperService.verify(
                batchScenarioRevertRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Read only, so it needs just the default plan permission and has no gatekeeper step; the
    // query is limited to the request's scenario and a single issue key.
    @POST
    @Path ("get")
    @PortfolioPlanPermissions
    public Response get(final GsonIssueLinkGetRequest getRequest) throws Exception
    {
        final IssueLinkQueryResult result = issueLinkService.query(getRequest.getScenario(), getRequest.getIssueKey());

        return Responses.ok(GsonIssueLinkQueryResponse.from(result, customFieldValueTransformer));
    }
}
