/*
 * Serves GET /boards: the optional name query parameter goes to the agile board service, and each
 * returned board is wrapped in a GsonAgileBoard and sent back as a JSON array with an OK response.
 * The class-level EnvironmentPermissions annotation covers every method.
 */
package com.atlassian.rm.jpo.rest.service.boards;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;

import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Gives information about AgileBoards
 */
@Path ("/boards")
@Component ("com.atlassian.rm.jpo.rest.service.boards.AgileBoardsRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@EnvironmentPermissions
public final class AgileBoardsRestEndpoint
{
    private final EnvironmentAgileBoardService agileBoardService;

    @Inject
    public AgileBoardsRestEndpoint(final EnvironmentAgileBoardService agileBoardService)
    {
        this.agileBoardService = agileBoardService;
    }

    // When the name parameter is missing, queryString is null and is passed on unchanged; how it
    // filters is left to the service.
    @GET
    public Response list(@QueryParam ("name") final String queryString) throws EnvironmentServiceException
    {
        return Responses.ok(listAgileBoards(queryString));
    }

    private GsonArrayList<GsonAgileBoard> listAgileBoards(final String queryString) throws EnvironmentServiceException
    {
        // An EnvironmentServiceException from the service is not caught and leaves through list.
        List<AgileBoard> agileBoards = agileBoardService.getAgileBoards(queryString);
        GsonArrayList<GsonAgileBoard> gsonAgileBoards = GsonLists.newArrayList();
        // Keeps the service's order; an empty result gives an empty JSON array.
        for (AgileBoard agileBoard : agileBoards)
        {
            gsonAgileBoards.add(new GsonAgileBoard(agileBoard));
        }
        return gsonAgileBoards;
    }
}
