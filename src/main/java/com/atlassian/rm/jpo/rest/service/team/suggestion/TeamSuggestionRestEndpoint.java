/*
 * Serves POST /suggest/teams, turning a JSON suggestion request into team suggestions grouped by
 * issue source. The request is converted with toSystemRequest and passed to
 * TeamSuggestionService.suggestTeams. Each returned group is wrapped in a
 * GsonTeamSuggestionsForSource before the whole list goes out through Responses.ok. The
 * plugin-level permission annotation is placed on the class rather than on the method.
 */
package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.tools.Responses;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionService;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionsForSource;
import com.atlassian.rm.jpo.rest.permissions.PortfolioPluginPermissions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Endpoint for Team Suggestion.
 *
 */
@Path ("/suggest")
@Component ("com.atlassian.rm.jpo.rest.service.team.suggestion.TeamSuggestionRestEndpoint")
@Consumes (MediaType.APPLICATION_JSON)
@Produces (MediaType.APPLICATION_JSON)
@PortfolioPluginPermissions
public class TeamSuggestionRestEndpoint
{
    private final TeamSuggestionService teamSuggestionService;

    @Inject
    public TeamSuggestionRestEndpoint(final TeamSuggestionService teamSuggestionService)
    {
        this.teamSuggestionService = teamSuggestionService;
    }

    @POST
    @Path ("/teams")
    public Response getTeamSuggestions(GsonSuggestTeamsRequest request, @QueryParam ("devMode") Boolean devMode) throws Exception
    {
        // Conversion keeps the service's order, one output entry per source group, so the reply
        // lines up with the service result.
        List<GsonTeamSuggestionsForSource> gsonTeamSuggestions = new ArrayList<>();
        ImmutableList<TeamSuggestionsForSource> teamSuggestions = teamSuggestionService.suggestTeams(request.toSystemRequest());
        for (TeamSuggestionsForSource suggestionsForSource : teamSuggestions)
        {
            gsonTeamSuggestions.add(new GsonTeamSuggestionsForSource(suggestionsForSource));
        }
        GsonArrayList<GsonTeamSuggestionsForSource> retVal = new GsonArrayList<>(gsonTeamSuggestions);
        return Responses.ok(retVal);
    }


}
