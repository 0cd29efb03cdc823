/*
 * Exposes two JSON endpoints under /projects that look up projects through ProjectService and wrap
 * the results as Gson entities. GET find passes the name query to findProjects and returns flat
 * GsonProject entries. POST list fetches full DeepProject data for the requested ids, optionally
 * scoped to the plan and scenario carried in the request body. Both map the service result in
 * order, wrap it with GsonLists.newArrayList and return it through Responses.ok.
 */
package com.atlassian.rm.jpo.rest.service.projects;

import com.atlassian.rm.common.core.OptionalUtils;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.core.project.data.DeepProject;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.rest.permissions.PermissionMode;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/projects")
@Component ("com.atlassian.rm.jpo.rest.service.projects.ProjectsRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public final class ProjectsRestEndpoint
{
    private final ProjectService projectService;

    @Inject
    public ProjectsRestEndpoint(final ProjectService projectService)
    {
        this.projectService = projectService;
    }

    @GET
    @Path ("find")
    @EnvironmentPermissions
    public Response find(@QueryParam ("name") final String queryString) throws EnvironmentServiceException
    {
        // The name parameter is passed on unchanged, so a request without it reaches findProjects
        // with a null query.
        List<JiraProject> projects = projectService.findProjects(queryString);
        GsonArrayList<GsonProject> projectMap = GsonLists.newArrayList(projects.stream().map(GsonProject.TRANSFORMATION).collect(Collectors.toList()));
        return Responses.ok(projectMap);
    }

    @POST
    @Path ("list")
    @PortfolioPlanPermissions (mode = PermissionMode.OPTIONAL)
    public Response getProjectsForIds(GsonGetProjectsForIdsRequest request) throws Exception
    {
        // The scenario may be absent, in line with the OPTIONAL permission mode. The plan id and
        // scenario id are derived from it separately and handed to getDeepProjectsById as
        // Optionals.
        Optional<Scenario> scenario = request.getScenario();
        Optional<Long> planId = OptionalUtils.transform(scenario, Scenario::getPlanId);
        Optional<Long> scenarioId = OptionalUtils.transform(scenario, Scenario::getScenarioId);

        List<DeepProject> jiraProjects = projectService.getDeepProjectsById(request.getIds(), planId, scenarioId);
        // Each DeepProject becomes a GsonDeepProject in the order the service returned them.
        GsonArrayList<GsonDeepProject> projectsList = GsonLists.newArrayList(jiraProjects.stream().map(GsonDeepProject.TRANSFORMATION).collect(Collectors.toList()));
        return Responses.ok(projectsList);
    }
}
