/*
 * Exposes a POST endpoint at /pastVelocities that turns a JSON request naming a board into that
 * board's past velocity entries. The request's board id is passed through Validation.notNull
 * before PastVelocityService is asked for the entries. The resulting list is then wrapped by
 * GsonPastVelocityResponse.create into a JAX-RS 200 OK JSON response.
 */
package com.atlassian.rm.jpo.rest.service.team.pastvelocity;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.team.VelocityEntry;
import com.atlassian.rm.jpo.core.team.pastvelocity.PastVelocityService;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

@Path ("/pastVelocities")
@Component ("com.atlassian.rm.jpo.rest.service.team.pastvelocity.PastVelocityRestEndPoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
public class PastVelocityRestEndPoint
{
    private final PastVelocityService pastVelocityService;

    @Inject
    public PastVelocityRestEndPoint(final PastVelocityService pastVelocityService)
    {
        this.pastVelocityService = pastVelocityService;
    }

    @POST
    @PortfolioPlanPermissions
    public Response getPastVelocities(GsonPastVelocityRequest request) throws Exception
    {
        List<VelocityEntry> pastVelocities = pastVelocityService.getPastVelocities(Validation.notNull(request.getBoardId()));
        return Response.ok(GsonPastVelocityResponse.create(pastVelocities)).build();
    }
}
