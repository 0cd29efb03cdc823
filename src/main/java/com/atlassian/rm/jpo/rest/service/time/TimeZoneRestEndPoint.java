/*
 * Serves a POST that returns every time zone region with its zones, along with the default time
 * zone. When the request names a zone, the response also carries the key of the region that
 * contains that zone. getRegionsInfo walks the service's region list and calls getTimeZones once
 * per region to fill each nested list. The service is therefore queried once for the regions and
 * once more for each region.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZone;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZoneRegion;
import com.atlassian.rm.jpo.env.time.EnvironmentTimeZoneService;

import java.util.Optional;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path("/timezones")
@Component("com.atlassian.rm.jpo.rest.service.time.TimeZoneRestEndPoint")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
@EnvironmentPermissions
public class TimeZoneRestEndPoint
{
    private final EnvironmentTimeZoneService environmentTimeZoneService;

    @Inject
    TimeZoneRestEndPoint(final EnvironmentTimeZoneService environmentTimeZoneService)
    {
        this.environmentTimeZoneService = environmentTimeZoneService;
    }

    @SuppressWarnings("UnusedDeclaration") //used by plugin system
    @POST
    @Path("/regionsmap")
    public Response getRegionsInfo(final GsonTimeZoneRegionsRequest request)
    {
        GsonArrayList<GsonDeepRegion> gsonRegions = new GsonArrayList<>();

        for (EnvironmentTimeZoneRegion environmentTimeZoneRegion : environmentTimeZoneService.getRegions())
        {
            // Each region's zones are fetched by that region's own id, so a region with three
            // zones gets a three-entry nested list. A region with no zones gets an empty one.
            gsonRegions.add(new GsonDeepRegion(environmentTimeZoneRegion.getId(), environmentTimeZoneRegion.getDisplayName(), getTimeZones(Optional.of(environmentTimeZoneRegion.getId()))));
        }

        GsonTimeZone defaultJiraTimeZone = GsonTimeZone.fromEnvironmentTimeZone(environmentTimeZoneService.getDefaultTimeZone());

        if (request.getTimeZoneId().isPresent())
        {
            // When the service finds no region for the given id, orElse(null) passes null as the
            // active region id. This still uses the three-argument constructor.
            Optional<String> activeRegionId = environmentTimeZoneService.getRegionKeyForTimeZoneId(request.getTimeZoneId().get());
            return Responses.ok(new GsonTimeZoneRegionsResponse(gsonRegions, defaultJiraTimeZone, activeRegionId.orElse(null)));
        }
        else
        {
            // With no id in the request, the constructor without an active region argument is
            // used.
            return Responses.ok(new GsonTimeZoneRegionsResponse(gsonRegions, defaultJiraTimeZone));
        }
    }

    /**
     * Copies the id, display name and GMT offset of each zone the service returns for the region
     * into a new Gson entry. Entries are added in the service's iteration order.
     */
    private GsonArrayList<GsonTimeZone> getTimeZones(final Optional<String> regionId)
    {
        GsonArrayList<GsonTimeZone> gsonTimeZones = new GsonArrayList<>();

        for (EnvironmentTimeZone timeZone : environmentTimeZoneService.getTimeZones(regionId))
        {
            gsonTimeZones.add(new GsonTimeZone(timeZone.getId(), timeZone.getDisplayName(), timeZone.getGmtOffset()));
        }

        return gsonTimeZones;
    }
}
