/*
 * Serves POST /components/list: the request body supplies component ids, ProjectService loads the
 * matching components, and each is mapped through GsonComponent.TO into a JSON array. Environment
 * permissions are required on this method only, not on the class.
 */
package com.atlassian.rm.jpo.rest.service.component;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.project.ProjectService;
import com.atlassian.rm.jpo.core.project.data.ProjectComponent;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

/**
 * Rest API for components.
 */
@Path ("/components")
@Component ("com.atlassian.rm.jpo.rest.service.component.ComponentsRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public final class ComponentsRestEndpoint
{
    private final ProjectService projectService;

    @Inject
    public ComponentsRestEndpoint(final ProjectService projectService)
    {
        this.projectService = projectService;
    }

    @POST
    @Path ("list")
    @EnvironmentPermissions
    public Response getProjectComponents(final GsonGetComponentsForIdsRequest request) throws Exception
    {
        // Any exception from the service or the request propagates, since the method declares
        // Exception.
        final List<ProjectComponent> components = projectService.getProjectComponents(request.getIds());
        // Keeps the service's order; the mapped list is collected first and then put into a
        // GsonArrayList for the response.
        GsonArrayList<GsonComponent> componentList = GsonLists.newArrayList(
                components.stream().map(GsonComponent.TO).collect(Collectors.toList()));

        return Responses.ok(componentList);
    }
}
