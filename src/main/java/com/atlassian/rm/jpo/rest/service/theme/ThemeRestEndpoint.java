/*
 * Serves the /theme REST operations that add, update, delete and revert themes in a plan scenario,
 * plus a lookup of merged themes. Each change runs in the same order: the JSON request is
 * converted to a core request and applied with ScenarioThemeService. The request's scenario and
 * the raw result then go to a gatekeeper service for verification, and only the verified result is
 * turned into the Gson reply. Revert uses its own ScenarioRevertResultGatekeeperService, while the
 * other three share ScenarioOperationResultGatekeeperService. Changes are annotated with the EDIT
 * plan permission, and the lookup with the OPTIONAL mode.
 */
package com.atlassian.rm.jpo.rest.service.theme;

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
import com.atlassian.rm.jpo.core.scenario.theme.ScenarioThemeService;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.core.theme.ThemeService;
import com.atlassian.rm.jpo.core.theme.data.MergedPlanTheme;
import com.atlassian.rm.jpo.rest.common.GsonScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRevertRequest;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioAddResult;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioModifyResult;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/theme")
@Component ("com.atlassian.rm.jpo.rest.service.theme.ThemeRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces({ MediaType.APPLICATION_JSON })

public class ThemeRestEndpoint
{
    private final ScenarioThemeService scenarioThemeService;

    private final ThemeService themeService;

    // Verifies the results of add, update and delete; revert goes through
    // revertResultGatekeeperService instead.
    private final ScenarioOperationResultGatekeeperService gatekeeperService;
    private final ScenarioRevertResultGatekeeperService revertResultGatekeeperService;

    @Inject
    public ThemeRestEndpoint(ScenarioOperationResultGatekeeperService gatekeeperService,
                             ScenarioThemeService scenarioThemeService,
                             ThemeService themeService,
                             ScenarioRevertResultGatekeeperService revertResultGatekeeperService)
    {
        this.scenarioThemeService = scenarioThemeService;
        this.themeService = themeService;
        this.gatekeeperService = gatekeeperService;
        this.revertResultGatekeeperService = revertResultGatekeeperService;
    }

    // Adds a theme to a scenario and replies with an add result, which differs from the modify
    // result that the other three changes return.
    @POST
    @Path ("add")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response add(GsonThemeAddRequest addRequest) throws Exception
    {
        ScenarioAddRequest<ScenarioThemeDescription> scenarioThemeDescriptionScenarioAddRequest =
                addRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioThemeService.add(scenarioThemeDescriptionScenarioAddRequest);

        // Verification takes the scenario from the same converted request that was applied, so the
        // result is checked against the scenario the service changed.
        VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                scenarioThemeDescriptionScenarioAddRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioAddResult.fromScenarioOperationResult(verifiedResult));
    }

    // Applies a batch of theme updates; the batch request supplies both the changes and the
    // scenario used for verification.
    @POST
    @Path ("update")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response update(GsonThemeUpdateRequest updateRequest) throws Exception
    {
        BatchScenarioUpdateRequest<ScenarioThemeDescription> scenarioThemeDescriptionBatchScenarioUpdateRequest =
                updateRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioThemeService.update(scenarioThemeDescriptionBatchScenarioUpdateRequest);

        VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                scenarioThemeDescriptionBatchScenarioUpdateRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Deletes scenario items using the shared GsonScenarioItemDeleteRequest, so the only
    // theme-specific step is the call to ScenarioThemeService.delete.
    @POST
    @Path ("delete")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response delete(GsonScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        BatchScenarioItemDeleteRequest systemRequest = deleteRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioThemeService.delete(systemRequest);

        VerifiedScenarioOperationResult verifiedResult = gatekeeperService.verify(
                systemRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));

    }

    // Reverts scenario changes to themes; the result is checked by the revert gatekeeper rather
    // than the one shared by the other changes.
    @POST
    @Path ("revert")
    @PortfolioPlanPermissions(Permission.EDIT)
    public Response revert(GsonScenarioRevertRequest revertRequest) throws Exception
    {
        BatchScenarioRevertRequest batchScenarioRevertRequest = revertRequest.toSystemRequest();
        ScenarioOperationResult operationResult = scenarioThemeService.revert(batchScenarioRevertRequest);

        VerifiedScenarioOperationResult verifiedResult = revertResultGatekeeperService.verify(batchScenarioRevertRequest.getScenario(), operationResult);

        return Responses.ok(GsonScenarioModifyResult.fromScenarioOperationResult(verifiedResult));
    }

    // Read-only lookup declared with the OPTIONAL permission mode instead of EDIT. It builds a
    // ThemeFilter from the request, asks ThemeService for merged themes, and maps each one with
    // GsonTheme.TO_GSON, keeping the service's order.
    @POST
    @Path("get")
    @PortfolioPlanPermissions(mode = PermissionMode.OPTIONAL)
    public Response getForIds(GsonThemesFilter themesForIdRequest) throws Exception
    {
        List<MergedPlanTheme> themes = themeService.findMerged(themesForIdRequest.toFilter());
        GsonArrayList<GsonTheme> retVal = GsonLists.newArrayList(themes.stream()
                .map(GsonTheme.TO_GSON)
                .collect(Collectors.toList()));
        return Responses.ok(retVal);
    }
}
