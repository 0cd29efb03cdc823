/*
 * Publishes the shared user and group query routes of BaseUserAndGroupsRestEndpoint under
 * /groupsandusers, behind environment permissions, using the injected UsersAndGroupsQueryService.
 */
package com.atlassian.rm.jpo.rest.service.groupsandusers;

import com.atlassian.rm.common.core.groupsandusers.UsersAndGroupsQueryService;
import com.atlassian.rm.common.rest.groupsandusers.BaseUserAndGroupsRestEndpoint;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/groupsandusers")
@Component("com.atlassian.rm.jpo.rest.service.groupsandusers.UserAndGroupsRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@EnvironmentPermissions
public class UserAndGroupsRestEndpoint extends BaseUserAndGroupsRestEndpoint
{
    @Inject
    public UserAndGroupsRestEndpoint(UsersAndGroupsQueryService service)
    {
        // The query service goes only to the base class; this subclass keeps no fields and adds no
        // routes.
        super(service);
    }
}
