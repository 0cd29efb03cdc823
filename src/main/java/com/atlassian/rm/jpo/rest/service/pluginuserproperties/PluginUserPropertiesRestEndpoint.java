/*
 * Lets the current user store a plugin-level user property through one POST endpoint guarded by
 * EnvironmentPermissions. The endpoint forwards the request's key and JSON value to
 * PluginUserPropertiesService and answers with no content.
 */
package com.atlassian.rm.jpo.rest.service.pluginuserproperties;

import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.pluginuserproperties.PluginUserPropertiesService;
import com.google.gson.JsonPrimitive;

import java.time.Instant;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/pluginUserProperties")
@Component ("com.atlassian.rm.jpo.rest.service.pluginuserproperties.PluginUserPropertiesRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public final class PluginUserPropertiesRestEndpoint
{
    private final PluginUserPropertiesService pluginUserPropertiesService;

    @Inject
    public PluginUserPropertiesRestEndpoint(final PluginUserPropertiesService pluginUserPropertiesService)
    {
        this.pluginUserPropertiesService = pluginUserPropertiesService;
    }

    @POST
    @Path ("set")
    @EnvironmentPermissions
    public Response set(final GsonSetPropertyRequest request)
            throws Exception
    {
        pluginUserPropertiesService.set(request.getKey(), request.getValue());
        // Dismissing the live plans announcement also records when it happened. After the
        // requested key is stored, livePlansAnnouncementLastShownTime is set to the current time
        // as a JSON number of whole seconds since the Unix epoch. The literal is the receiver of
        // equals, so a null key simply skips this step, and the match is case-sensitive.
        if ("dismissLivePlansAnnouncement".equals(request.getKey()))
        {
            pluginUserPropertiesService.set("livePlansAnnouncementLastShownTime", new JsonPrimitive(Instant.now().getEpochSecond()));
        }
        return Responses.noContent();
    }
}
