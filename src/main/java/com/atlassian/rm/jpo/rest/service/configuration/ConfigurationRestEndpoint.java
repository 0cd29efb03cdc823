/*
 * Reads and updates plugin configuration. GET returns the three loading limits, each paired with
 * its default, and only while the new plan wizard feature is on. POST converts the request,
 * refuses it if it sets any limit while limits are not configurable, and otherwise saves it.
 * Updating needs Admin plugin permission; reading needs only the basic plugin permission.
 */
package com.atlassian.rm.jpo.rest.service.configuration;

import com.atlassian.rm.common.env.permissions.PluginPermission;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.configuration.UpdateConfigurationRequest;
import com.atlassian.rm.jpo.core.configuration.data.Configuration;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * A rest resource for configurations
 */
@Path ("/configuration")
@Component ("com.atlassian.rm.jpo.rest.service.configuration.ConfigurationRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class ConfigurationRestEndpoint
{
    private final ConfigurationService configurationService;
    private final EnvironmentFeatureService featureService;

    @Inject
    public ConfigurationRestEndpoint(
            final ConfigurationService configurationService,
            final EnvironmentFeatureService featureService)
    {
        this.configurationService = configurationService;
        this.featureService = featureService;
    }

    @GET
    @PortfolioPluginPermissions
    public Response get() throws Exception
    {
        // The feature is checked before the configuration is read, so a forbidden response makes
        // no service call.
        if (!featureService.isNewPlanWizardEnabled())
        {
            return Responses.forbidden();
        }

        // An unset limit is sent as null next to its default, letting the client tell "not
        // configured" apart from a configured value; for example, with no absolute limit set the
        // pair is null and 5000.
        final Configuration configuration = configurationService.get();
        // each configured limit is followed by its default value
        return Response.ok(new GsonLoadingLimits(
                configuration.getAbsoluteIssueLimit().orElse(null),
                5000L,
                configuration.getHierarchyIssueLimit().orElse(null),
                2000L,
                configuration.getProjectLimit().orElse(null),
                100L)).build();
    }

    // Needs Admin permission, unlike the GET above.
    @POST
    @PortfolioPluginPermissions (PluginPermission.Admin)
    public Response update(GsonUpdateConfigurationRequest request) throws Exception
    {
        // The request is converted before any check, so a conversion error stops the call before
        // anything is saved.
        final UpdateConfigurationRequest systemRequest = request.toSystemRequest();

        // Only the three limit fields are gated. For example, a request that sets just
        // projectLimit while the feature is off gets 403, but a request that sets none of the
        // three passes this check.
        if ((systemRequest.getAbsoluteIssueLimit().isPresent() ||
                systemRequest.getHierarchyIssueLimit().isPresent() ||
                systemRequest.getProjectLimit().isPresent()) &&
                !featureService.isLoadingLimitsConfigurable())
        {
            return Responses.forbidden();
        }

        // Runs only after the check, so a refused request leaves the stored configuration
        // untouched.
        configurationService.update(systemRequest);
        // Success returns 204 with no body.
        return Responses.noContent();
    }
}
