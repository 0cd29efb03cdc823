/*
 * Reads and replaces the issue hierarchy configuration. GET turns the service's levels into
 * GsonHierarchyLevel objects inside a GsonHierarchyConfiguration, but only while the new plan
 * wizard feature is enabled. POST converts the body with toSystemRequest and stores it through
 * HierarchyConfigurationService.set. The class requires web sudo and plugin Admin permission, and
 * GET also carries its own PortfolioPluginPermissions annotation with no argument.
 */
package com.atlassian.rm.jpo.rest.service.hierarchy;

import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyConfigurationService;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.sal.api.websudo.WebSudoRequired;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/hierarchyConfiguration")
@Component("com.atlassian.rm.jpo.rest.service.hierarchy.HierarchyConfigurationRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@WebSudoRequired
@PortfolioPluginPermissions(PluginPermission.Admin)
public class HierarchyConfigurationRestEndpoint
{
    private final HierarchyConfigurationService service;
    private final EnvironmentFeatureService environmentFeatureService;

    @Inject
    public HierarchyConfigurationRestEndpoint(HierarchyConfigurationService service, EnvironmentFeatureService environmentFeatureService)
    {
        this.environmentFeatureService = environmentFeatureService;
        this.service = service;
    }

    @GET
    @PortfolioPluginPermissions
    public Response get() throws Exception
    {
        // The feature flag is checked before the service is called, so while it is off the caller
        // gets forbidden and the configuration is never read.
        if (!environmentFeatureService.isNewPlanWizardEnabled())
        {
            return Responses.forbidden();
        }

        List<GsonHierarchyLevel> gsonLevels = service.get()
                .getLevels()
                .stream()
                .map(GsonHierarchyLevel::from)
                .collect(Collectors.toList());

        return Responses.ok(new GsonHierarchyConfiguration(gsonLevels));
    }

    @POST
    public Response set(GsonSetHierarchyConfigurationRequest request) throws Exception
    {
        // Conversion, including the non-null check on levels and each level's conversion, runs
        // before set, so invalid input never reaches the service.
        service.set(request.toSystemRequest());
        return Responses.noContent();
    }
}
