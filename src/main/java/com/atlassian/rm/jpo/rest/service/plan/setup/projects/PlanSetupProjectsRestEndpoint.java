/*
 * Returns the projects behind a set of issue sources for a plan still being set up, as a JSON
 * array. The issue sources come from the request. The context service looks up deep project data,
 * capped by the configured project limit. Each result is mapped through
 * GsonDeepProject.TRANSFORMATION and wrapped in a GsonArrayList for the response.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.projects;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.projects.GsonDeepProject;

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
 * Provides project data for the issue sources of a plan being set up.
 */
@Path ("/plan/setup/projects")
@Component("com.atlassian.rm.jpo.rest.service.plan.setup.projects.PlanSetupProjectsRestEndpoint")
@Consumes("application/json")
@Produces("application/json")
@PortfolioPluginPermissions
public class PlanSetupProjectsRestEndpoint
{
    private final IssueSourceContextService issueSourceContextService;
    private final ConfigurationService configurationService;

    // The configuration service is stored rather than a limit value, so the limit is read again on
    // every request and a changed setting applies to the next call.
    @Inject
    PlanSetupProjectsRestEndpoint(IssueSourceContextService issueSourceContextService, ConfigurationService configurationService)
    {
        this.issueSourceContextService = issueSourceContextService;
        this.configurationService = configurationService;
    }

    @POST
    public Response getProjects(GsonPlanSetupProjectsRequest request) throws Exception
    {
        // The lookup below passes no plan id and always passes a limit: a configured limit of 50
        // gives Optional.of(50), and no configured limit gives Optional.of(100).
        List<IssueSourceDescription> issueSources = request.getIssueSources();

        // always limited, falling back to 100 projects when no limit is configured
        List<DeepProject> deepProjects = issueSourceContextService.getProjectInfosForIssueSources(
                Optional.empty(),
                issueSources,
                Optional.of(configurationService.get().getProjectLimit().orElse(100L)),
                false
        );

        // GsonLists wraps the mapped list so the response serialises as an array of project
        // entities, in the order the service returned them.
        GsonArrayList<GsonDeepProject> projects = GsonLists.newArrayList(deepProjects.stream()
                .map(GsonDeepProject.TRANSFORMATION)
                .collect(Collectors.toList()));

        return Responses.ok(projects);
    }
}
