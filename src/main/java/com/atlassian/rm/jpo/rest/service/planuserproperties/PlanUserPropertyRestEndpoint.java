/*
 * Exposes per-plan user properties as JSON REST resources under /plans/{planId}/userProperties:
 * one value or the whole map can be read, and one key or all keys can be added, updated or
 * removed. Every handler is guarded by PortfolioPlanPermissions, which takes the plan id from the
 * planId path parameter. Each handler passes its path values and body straight to
 * PlanUserPropertyService, and the endpoint keeps no state besides that service. Write and delete
 * handlers answer with no content; read handlers put the result in the body.
 */
package com.atlassian.rm.jpo.rest.service.planuserproperties;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.rest.entities.GsonNullableField;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.planuserproperties.PlanUserPropertyService;
import com.atlassian.rm.jpo.rest.permissions.IdOrigin;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;
import com.google.gson.JsonElement;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/plans/{planId}/userProperties")
@Component ("com.atlassian.rm.jpo.rest.service.planuserproperties.PlanUserPropertyRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public final class PlanUserPropertyRestEndpoint
{
    private final PlanUserPropertyService planUserPropertyService;

    @Inject
    public PlanUserPropertyRestEndpoint(final PlanUserPropertyService planUserPropertyService)
    {
        this.planUserPropertyService = planUserPropertyService;
    }

    @GET
    @Path ("/{propertyKey}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response getPropertyValue(
            @PathParam ("planId") final long planId,
            @PathParam ("propertyKey") final String propertyKey
    )
            throws Exception
    {
        // The value may be null, so it is sent inside GsonNullableField. addProperty and
        // updateProperty accept that same wrapper as their body, so reads and writes share one
        // JSON shape.
        final JsonElement property = planUserPropertyService.getPropertyValue(planId, propertyKey);
        return Responses.ok(new GsonNullableField<>(property));
    }

    @GET
    @Path ("/")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response getPropertyMap(@PathParam ("planId") final long planId)
            throws Exception
    {
        // Returns every key the service reports for the plan together with its JSON value, built
        // into a GsonHashMap for the response.
        final Map<String, JsonElement> properties = planUserPropertyService.getPropertyMap(planId);
        return Responses.ok(GsonHashMap.newGsonHashMap(properties));
    }

    @POST
    @Path ("/{propertyKey}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response addProperty(
            @PathParam ("planId") final long planId,
            @PathParam ("propertyKey") final String propertyKey,
            final GsonNullableField<JsonElement> propertyValue
    )
            throws Exception
    {
        // Only the wrapped value is handed on. A body whose inner value is null therefore passes
        // null to addProperty.
        planUserPropertyService.addProperty(planId, propertyKey, propertyValue.getValue());

        return Responses.noContent();
    }

    @PUT
    @Path ("/{propertyKey}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response updateProperty(
            @PathParam ("planId") final long planId,
            @PathParam ("propertyKey") final String propertyKey,
            final GsonNullableField<JsonElement> propertyValue
    )
            throws Exception
    {
        // Takes the same body shape as addProperty. Whether the key must already exist is decided
        // by updateProperty in the service, not here.
        planUserPropertyService.updateProperty(planId, propertyKey, propertyValue.getValue());

        return Responses.noContent();
    }

    @DELETE
    @Path ("/{propertyKey}")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response removeProperty(
            @PathParam ("planId") final long planId,
            @PathParam ("propertyKey") final String propertyKey
    )
            throws Exception
    {
        planUserPropertyService.removeProperty(planId, propertyKey);

        return Responses.noContent();
    }

    // Mapped to the collection path with no key, so a single DELETE hands the whole plan id to
    // removeProperties.
    @DELETE
    @Path ("/")
    @PortfolioPlanPermissions (origin = IdOrigin.PATH_PARAM, originParameterName = "planId")
    public Response removeProperties(@PathParam ("planId") final long planId)
            throws Exception
    {
        planUserPropertyService.removeProperties(planId);

        return Responses.noContent();
    }
}
