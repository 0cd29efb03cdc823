/*
 * Offers two JSON POST operations under /sources. One reads issue sources of a plan by id,
 * enriches them and returns them in JSON form; the other applies an update request through the
 * issue source service. Reading needs the default plan permission, and updating needs edit
 * permission.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceEnricher;
import com.atlassian.rm.jpo.core.issuesource.IssueSourceService;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPlanPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path ("/sources")
@Component ("com.atlassian.rm.jpo.rest.service.issuesource.IssueSourceRestEndpoint")
@Consumes (APPLICATION_JSON)
@Produces (APPLICATION_JSON)
public class IssueSourceRestEndpoint
{
    private final IssueSourceService service;
    private final IssueSourceEnricher issueSourceEnricher;

    @Inject
    public IssueSourceRestEndpoint(final IssueSourceService service, final IssueSourceEnricher issueSourceEnricher)
    {
        this.service = service;
        this.issueSourceEnricher = issueSourceEnricher;
    }

    @POST
    @Path ("/getsources")
    @PortfolioPlanPermissions
    public Response getIssueSources(GsonIssueSourcesRequest request) throws Exception
    {
        List<IssueSource> issueSources = service.tryGetForIds(request.getPlanId(), request.getSourceIds());
        // The false flag is passed to the enricher as is. The map values are copied into a list,
        // so the response order follows that map's iteration order, which need not match the
        // requested id order.
        List<EnrichedIssueSource> enrichedIssueSources = new ArrayList<>(issueSourceEnricher.enrich(issueSources, false).values());

        GsonArrayList<GsonIssueSource> gsonIssueSources =
            GsonLists.newArrayList(enrichedIssueSources.stream().map(GsonIssueSource.TO_GSON_ISSUE_SOURCE).collect(Collectors.toList()));

        return Responses.ok(gsonIssueSources);
    }

    @POST
    @Path ("/update")
    @PortfolioPlanPermissions (Permission.EDIT)
    public Response update(GsonIssueSourceUpdateRequest request) throws Exception
    {
        // Returns no content, so callers must read the sources again to see the result of the
        // update.
        service.updateIssueSource(request.toSystemRequest());
        return Responses.noContent();
    }
}
