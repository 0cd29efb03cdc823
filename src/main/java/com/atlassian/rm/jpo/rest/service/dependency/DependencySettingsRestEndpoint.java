/*
 * Lets plugin administrators set which issue link types count as dependencies. The single POST
 * route converts the Gson body into the core request and passes it to
 * DependencyIssueLinkTypesService.set, replying with no content. The Admin permission is declared
 * on the class, so it guards this route.
 */
package com.atlassian.rm.jpo.rest.service.dependency;

import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.dependency.DependencyIssueLinkTypesService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/dependencySettings")
@Component("com.atlassian.rm.jpo.rest.service.dependency.DependencySettingsRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@PortfolioPluginPermissions(PluginPermission.Admin)
public class DependencySettingsRestEndpoint
{
    private final DependencyIssueLinkTypesService service;

    @Inject
    public DependencySettingsRestEndpoint(DependencyIssueLinkTypesService service)
    {
        this.service = service;
    }

    @POST
    public Response set(GsonSetDependencySettingsRequest request) throws Exception
    {
        // Conversion runs before set, so if it throws, the service is never called.
        service.set(request.toSystemRequest());
        return Responses.noContent();
    }
}
