/*
 * Serves a JSON POST at /issue/get that takes a list of issue ids, looks up the matching issues
 * through the environment issue service and returns each one, converted to a simple JSON issue,
 * inside one response wrapper.
 */
package com.atlassian.rm.jpo.rest.service.issue;

import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.FatIssueStub;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/issue")
@Component ("com.atlassian.rm.jpo.rest.service.issue.IssueRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
@EnvironmentPermissions
public class IssueRestEndpoint
{
    private final EnvironmentIssueService environmentIssueService;

    @Inject
    public IssueRestEndpoint(final EnvironmentIssueService environmentIssueService)
    {
        this.environmentIssueService = environmentIssueService;
    }

    @POST
    @Path ("get")
    public Response get(final GsonIssueGetRequest getRequest) throws Exception
    {
        // The ids go to the service unchanged, so the service decides which issues come back and
        // in what order; the loop below keeps that order one to one.
        final List<FatIssueStub> fatIssueStubs = environmentIssueService.findFatIssuesByIds(getRequest.getIssueIds());

        final List<GsonSimpleIssue> issues = new ArrayList<>();
        // An empty lookup result gives an empty issues list in the response.
        for (final FatIssueStub fatIssueStub : fatIssueStubs)
        {
            final GsonSimpleIssue gsonSimpleIssue = GsonSimpleIssue.fromFatIssueStub(fatIssueStub);
            issues.add(gsonSimpleIssue);
        }
        return Responses.ok(new GsonIssueGetResponse(issues));
    }
}
