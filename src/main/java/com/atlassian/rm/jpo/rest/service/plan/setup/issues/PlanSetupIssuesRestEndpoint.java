/*
 * Serves two POST operations that read the same plan-setup request. One fetches the matching
 * issues and their dependency issues, converts both to JSON entities and adds a has-more flag. The
 * other counts the matches, and only while the new plan wizard feature is enabled. Both get the
 * issue service from the proxy on every call. Both rely on the request getters to check sources
 * and excluded versions, so bad input surfaces as an exception thrown out of the handler.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.issues;

import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.atlassian.rm.jpo.rest.service.backlog.GsonBacklogResponse;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssue;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Provides an endpoint for issue data retrieval used to set up a plan,
 * and for counting the issues matching such a setup.
 */
@Path ("/plan/setup/issues")
@Component("com.atlassian.rm.jpo.rest.service.plan.setup.issues.PlanSetupIssuesRestEndpoint")
@Consumes("application/json")
@Produces("application/json")
public class PlanSetupIssuesRestEndpoint
{
    private final IssueServiceProxy issueServiceProxy;
    private final CustomFieldValueTransformer customFieldValueTransformer;
    private final EnvironmentFeatureService featureService;

    @Inject
    PlanSetupIssuesRestEndpoint(
            IssueServiceProxy issueServiceProxy, CustomFieldValueTransformer customFieldValueTransformer,
            final EnvironmentFeatureService featureService)
    {
        this.featureService = featureService;
        this.issueServiceProxy = issueServiceProxy;
        this.customFieldValueTransformer = customFieldValueTransformer;
    }

    @POST
    @PortfolioPlanPermissions(mode = PermissionMode.OPTIONAL)
    public Response getIssues(GsonPlanSetupIssuesRequest request) throws Exception
    {
        // A request without a plan id yields Optional.empty() rather than a null; the second
        // argument is always empty on this path.
        IssueServiceResponse issues = issueServiceProxy.get().getIssues(
            Optional.ofNullable(request.getPlanId()),
            Optional.empty(),
            request.getIssueSources(),
            request.getExcludedVersions(),
            request.getDataConfiguration(),
            request.getIssueFilter()
        );

        // Every issue is mapped through the same custom-field transformer, keeping the service's
        // order.
        List<GsonIssue> retValIssues = issues.getIssues().stream().map(GsonIssue.to(customFieldValueTransformer)).collect(Collectors.toList());
        // Dependency issues are converted separately and stay in their own list in the response,
        // apart from the main issues.
        List<GsonIssue> retValDependencyIssues = issues.getDependencyIssues().stream().map(GsonIssue.to(customFieldValueTransformer)).collect(Collectors.toList());

        return Responses.ok(new GsonBacklogResponse(retValIssues, retValDependencyIssues, issues.hasMore()));
    }

    @POST
    @Path("count")
    @PortfolioPlanPermissions(mode = PermissionMode.OPTIONAL)
    public Response getIssueCount(GsonPlanSetupIssuesRequest request) throws Exception
    {
        // The feature check runs first, so with the wizard disabled the caller gets forbidden
        // before any request validation or query work.
        if (!featureService.isNewPlanWizardEnabled())
        {
            return Responses.forbidden();
        }
        // Unlike getIssues, the count takes no plan id, only the sources, exclusions, data
        // configuration and filter.
        long count = issueServiceProxy.get().countIssues(
                request.getIssueSources(),
                request.getExcludedVersions(),
                request.getDataConfiguration(),
                request.getIssueFilter()
        );

        // The long count from the service is narrowed to int for the response entity.
        return Responses.ok(new GsonPlanSetupIssueCountResponse((int) count));
    }
}
