/*
 * Serves a JSON list of filters that can be narrowed by a name query. The GET route passes the
 * optional query to EnvironmentFilterService.findFilters, maps each returned JiraFilter through
 * GsonFilter.TRANSFORMATION and wraps the results in a GsonArrayList. Environment permissions on
 * the class guard the route.
 */
package com.atlassian.rm.jpo.rest.service.filters;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.env.filters.EnvironmentFilterService;
import com.atlassian.rm.jpo.env.filters.JiraFilter;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

@Path("/filters")
@Component("com.atlassian.rm.jpo.rest.service.filters.FiltersRestEndpoint")
@Consumes(APPLICATION_JSON)
@Produces(APPLICATION_JSON)
@EnvironmentPermissions
public class FiltersRestEndpoint
{
    private final EnvironmentFilterService filterService;

    @Inject
    public FiltersRestEndpoint(EnvironmentFilterService filterService)
    {
        this.filterService = filterService;
    }

    @GET
    public Response list(@QueryParam("name") String queryString)
    {
        // An absent name parameter arrives as null and becomes Optional.empty, so no null reaches
        // the service, and the service decides what an unnarrowed search returns.
        List<JiraFilter> filters = filterService.findFilters(Optional.ofNullable(queryString));

        // The stream keeps the service's order, so filters are returned in the order findFilters
        // gave them.
        GsonArrayList<GsonFilter> gsonFilters = GsonLists.newArrayList(filters
                .stream()
                .map(GsonFilter.TRANSFORMATION)
                .collect(Collectors.toList())
        );
        return Responses.ok(gsonFilters);
    }
}
