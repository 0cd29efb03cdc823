/*
 * Exposes POST endpoints that add, update, delete, revert and fetch versions within a plan
 * scenario. Each write endpoint follows the same three steps. It converts the Gson request into a
 * system request and passes that request to the version service. It then hands the resulting
 * operation result, together with the converted request's scenario, to a gatekeeper for
 * verification before turning the verified result into a Gson response. Add, update and delete
 * verify through the operation gatekeeper, while revert uses the separate revert gatekeeper. The
 * read endpoint goes through the retrieval service and works with or without a scenario.
 */
package com.atlassian.rm.jpo.rest.service.version;

import com.atlassian.rm.common.core.OptionalUtils;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioRevertResultGatekeeperService;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.atlassian.rm.jpo.core.version.VersionRetrievalService;
import com.atlassian.rm.jpo.core.version.VersionService;
import com.atlassian.rm.jpo.core.version.data.BatchVersionAddRequest;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateRequest;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;
import com.atlassian.rm.jpo.rest.service.version.data.GsonBatchUpdateVersionRequest;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionAddRequest;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionUpdateRequest;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionWithProjectId;
import com.atlassian.rm.jpo.rest.service.version.data.GsonVersionsRequest;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path("/versions")
@Component("com.atlassian.rm.jpo.rest.service.version.VersionRestEndpoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class VersionRestEndpoint
{
    private final VersionService versionService;
    private final VersionRetrievalService versionRetrievalService;
    /**
     * Verifies the results of add, both update endpoints and delete. Its verified output is what
     * the add and modify result converters consume.
     */
    private final ScenarioOperationResultGatekeeperService operationResultGatekeeperService;
    /**
     * Used only by revertVersions.
     */
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;

    @Inject
    public VersionRestEndpoint(
            final VersionService versionService,
            final VersionRetrievalService versionRetrievalService,
            final ScenarioOperationResultGatekeeperService operationResultGatekeeperService,
            final ScenarioRevertResultGatekeeperService revertResultGatekeeperService
    )
    {
        this.versionService = versionService;
        this.versionRetrievalService = versionRetrievalService;
        this.operationResultGatekeeperService = operationResultGatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    /**
     * Requires edit permission on the plan. Any exception from conversion, the service call or
     * verification propagates out of this method. This endpoint answers with an add result,
     * whereas the other write endpoints answer with a modify result.
     */
    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("add")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response addVersion(final GsonVersionAddRequest addRequest) throws Exception
    {
        BatchVersionAddRequest systemRequest = addRequest.toSystemRequest();
        ScenarioOperationResult operationResult = versionService.add(systemRequest);

        // Verification takes the scenario from the converted request, so conversion must run
        // before this step.
        VerifiedScenarioOperationResult verifiedResult =
                operationResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Both this endpoint and batchUpdate produce a BatchVersionUpdateRequest and follow the same
     * update and verification path. They differ only in the JSON shape each accepts.
     */
    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("update")
    @PortfolioPlanPermissions(Permission.EDIT)
    @Deprecated
    public Response updateVersions(final GsonVersionUpdateRequest updateRequest) throws Exception
    {
        BatchVersionUpdateRequest systemRequest = updateRequest.toSystemRequest();
        ScenarioOperationResult operationResult = versionService.update(systemRequest);

        VerifiedScenarioOperationResult verifiedResult =
                operationResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Same flow as updateVersions, but the request is read as a GsonBatchUpdateVersionRequest.
     */
    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("batchUpdate")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response update(final GsonBatchUpdateVersionRequest updateRequest) throws Exception
    {
        BatchVersionUpdateRequest systemRequest = updateRequest.toSystemRequest();
        ScenarioOperationResult operationResult = versionService.update(systemRequest);

        VerifiedScenarioOperationResult verifiedResult =
                operationResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Deletion takes the shared scenario item delete request shape rather than a version-specific
     * one, and it answers with a modify result.
     */
    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response deleteVersions(final GsonScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        BatchScenarioItemDeleteRequest systemRequest = deleteRequest.toSystemRequest();
        ScenarioOperationResult operationResult = versionService.delete(systemRequest);

        VerifiedScenarioOperationResult verifiedResult =
                operationResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("revert")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response revertVersions(final GsonScenarioRevertRequest revertRequest) throws Exception
    {
        BatchScenarioRevertRequest systemRequest = revertRequest.toSystemRequest();
        ScenarioOperationResult operationResult = versionService.revert(systemRequest);

        // Revert results are checked by the revert gatekeeper instead of the operation gatekeeper
        // that the other write endpoints use.
        VerifiedScenarioOperationResult verifiedResult =
                revertResultGatekeeperService.verify(systemRequest.getScenario(), operationResult);
        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    /**
     * Unlike the write endpoints, this one declares its plan permission with
     * PermissionMode.OPTIONAL, and the request's scenario is optional too.
     */
    @SuppressWarnings("UnusedDeclaration") // called by plugin system
    @POST
    @Path("get")
    @PortfolioPlanPermissions(mode = PermissionMode.OPTIONAL)
    public Response getVersions(final GsonVersionsRequest versionsRequest) throws Exception
    {
        // Both planId and scenarioId are derived from this one optional scenario, so they always
        // describe the same scenario or are both left out.
        final Optional<Scenario> scenario = versionsRequest.getScenario();
        final Optional<Long> planId = OptionalUtils.transform(scenario, Scenario::getPlanId);
        final Optional<Long> scenarioId = OptionalUtils.transform(scenario, Scenario::getScenarioId);
        // Copying the ids into a HashSet drops duplicates, so an id sent twice is looked up once.
        Set<OrderKeyAwareVersion> versions =
                versionRetrievalService.getVersions(new HashSet<>(versionsRequest.getIds()), planId, scenarioId);
        // Each version is mapped through GsonVersionWithProjectId.TO_GSON. Because the source is a
        // Set, the array follows the set's iteration order, not necessarily the order of the
        // requested ids.
        GsonArrayList<GsonVersionWithProjectId> retVal = GsonLists.newArrayList(
                versions.stream().map(GsonVersionWithProjectId.TO_GSON).collect(Collectors.toList())
        );
        return Responses.ok(retVal);
    }
}
