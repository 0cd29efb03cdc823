/*
 * Mounts the shared error-report behaviour of BaseErrorReportRestEndpoint under /errors, behind
 * environment permissions, and gives it the environment email service it needs.
 */
package com.atlassian.rm.jpo.rest.service.error;

import com.atlassian.rm.common.env.email.EnvironmentEmailService;
import com.atlassian.rm.common.rest.email.BaseErrorReportRestEndpoint;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/errors")
@Component("com.atlassian.rm.jpo.rest.service.error.ErrorReportRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@EnvironmentPermissions
public class ErrorReportRestEndpoint extends BaseErrorReportRestEndpoint
{
    @Inject
    public ErrorReportRestEndpoint(final EnvironmentEmailService communicationEnvironmentService)
    {
        // The email service goes straight to the base class; this subclass keeps no state of its
        // own and declares no routes.
        super(communicationEnvironmentService);
    }
}
