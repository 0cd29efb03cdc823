/*
 * Exposes three JSON POST endpoints under /announcement, each handing an announcement id, or a set
 * of ids, to AnnouncementService. close and later record that the user closed or postponed an
 * announcement and reply 204 No Content with no body. get fetches the stored state for each
 * queried id and returns each one converted to its Gson form under the same id. The endpoint keeps
 * no state beyond the injected service.
 */
package com.atlassian.rm.jpo.rest.service.announce;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.basics.gson.entities.GsonMaps;
import com.atlassian.rm.jpo.core.announce.AnnouncementService;
import com.atlassian.rm.jpo.core.announce.AnnouncementState;
import com.atlassian.rm.jpo.core.announce.GsonAnnouncementState;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;

import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ( "/announcement" )
@Component ( "com.atlassian.rm.jpo.rest.service.announce.AnnouncementRestEndpoint" )
@Consumes (MediaType.APPLICATION_JSON )
@Produces ( MediaType.APPLICATION_JSON )
@PortfolioPluginPermissions
public class AnnouncementRestEndpoint
{
    private final AnnouncementService announcementService;

    @Inject
    public AnnouncementRestEndpoint( AnnouncementService announcementService )
    {
        this.announcementService = announcementService;
    }

    @POST
    @Path( "close" )
    public Response close( GsonAnnouncementRequest request ) throws Exception
    {
        // Any exception from the service propagates out of the method, so the 204 reply is only
        // built after the call has returned normally.
        announcementService.announcementClosed( request.getAnnouncementId() );

        return Response.noContent().build();
    }

    @POST
    @Path( "later" )
    public Response later( GsonAnnouncementRequest request ) throws Exception
    {
        announcementService.announcementPostponed( request.getAnnouncementId() );

        return Response.noContent().build();
    }

    @POST
    @Path( "get" )
    public Response get( GsonAnnouncementQuery query ) throws Exception
    {
        final Map<String, AnnouncementState> notificationStates =
            announcementService.getAnnouncementStates( query.getAnnouncementIdSet() );

        final GsonHashMap<String, GsonAnnouncementState> response =
            GsonMaps.<String, GsonAnnouncementState>newHashMap();

        // The response has exactly the keys the service returned, each value converted with
        // GsonAnnouncementState.from, so an empty service map gives an empty JSON object.
        for ( Map.Entry<String, AnnouncementState> entry : notificationStates.entrySet() )
        {
            response.put( entry.getKey(), GsonAnnouncementState.from( entry.getValue() ) );
        }

        return Response.ok( response ).build();
    }
}
