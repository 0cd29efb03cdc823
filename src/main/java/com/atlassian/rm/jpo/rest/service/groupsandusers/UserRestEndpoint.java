/*
 * Looks up users by key. A POST to /users/get carries a list of keys, and
 * EnvironmentUserService.getUsers resolves them into a map. Each User in the map is then converted
 * with GsonEnvironmentUser.TRANSFORMATION and returned in a GsonUsersResponse. The class-level
 * PortfolioPluginPermissions annotation, given with no argument, guards the route.
 */
package com.atlassian.rm.jpo.rest.service.groupsandusers;

import com.atlassian.rm.common.env.user.EnvironmentUserService;
import com.atlassian.rm.common.env.user.User;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.atlassian.rm.jpo.rest.service.groupsandusers.data.GsonEnvironmentUser;
import com.atlassian.rm.jpo.rest.service.groupsandusers.data.GsonUsersRequest;
import com.atlassian.rm.jpo.rest.service.groupsandusers.data.GsonUsersResponse;

import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/users")
@Component("com.atlassian.rm.jpo.rest.service.groupsandusers.UserRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@PortfolioPluginPermissions
public class UserRestEndpoint
{
    private final EnvironmentUserService environmentUserService;

    @Inject
    public UserRestEndpoint(final EnvironmentUserService environmentUserService)
    {
        this.environmentUserService = environmentUserService;
    }

    @POST
    @Path("get")
    public Response getUsersForKeys(GsonUsersRequest request)
    {
        // The requested keys are passed through unchanged.
        Map<String, User> users = environmentUserService.getUsers(
                request.getKeys()
        );

        // Only the map's values are sent back, so the map keys are dropped and the result follows
        // the map's iteration order, not the order of the requested keys.
        Iterable<GsonEnvironmentUser> gsonUsers = users.values().stream()
                .map(GsonEnvironmentUser.TRANSFORMATION)
                .collect(Collectors.toList());
        GsonUsersResponse response = new GsonUsersResponse(gsonUsers);

        return Responses.ok(response);
    }
}
