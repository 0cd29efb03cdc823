/*
 * Groups the team suggestions for one issue source into a Gson entity holding the source's id and
 * a list of converted suggestions. The constructor reads the core object once, picks which kind of
 * suggestion to convert, and delegates each conversion to the GsonTeamSuggestion factories.
 */
package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.team.suggestion.KanbanTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.ScrumTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionsForSource;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class GsonTeamSuggestionsForSource implements GsonEntity
{
    @Expose
    private Long issueSourceId;

    @Expose
    private List<GsonTeamSuggestion> teams;

    /*
     * For Gson deserialization only.
     */
    @Deprecated
    private GsonTeamSuggestionsForSource()
    {
    }

    public GsonTeamSuggestionsForSource(TeamSuggestionsForSource teamSuggestionsForSource)
    {
        List<GsonTeamSuggestion> gsonTeams = new ArrayList<>();
        Optional<List<ScrumTeamSuggestion>> scrumTeamSuggestions = teamSuggestionsForSource.getScrumTeamSuggestions();
        Optional<KanbanTeamSuggestion> kanbanTeamSuggestion = teamSuggestionsForSource.getKanbanTeamSuggestion();
        // Scrum suggestions take precedence: when that Optional is present, any Kanban suggestion
        // is ignored, even if the Scrum list is empty. With neither present, the teams list stays
        // empty rather than null.
        if (scrumTeamSuggestions.isPresent())
        {
            for (ScrumTeamSuggestion scrumTeamSuggestion : scrumTeamSuggestions.get())
            {
                GsonTeamSuggestion gsonTeam = GsonTeamSuggestion.createScrum(scrumTeamSuggestion);
                gsonTeams.add(gsonTeam);
            }
        }
        else if (kanbanTeamSuggestion.isPresent())
        {
            GsonTeamSuggestion gsonTeam = GsonTeamSuggestion.createKanban(kanbanTeamSuggestion.get());
            gsonTeams.add(gsonTeam);
        }

        this.issueSourceId = teamSuggestionsForSource.getSource().getId();
        this.teams = gsonTeams;
    }
}
