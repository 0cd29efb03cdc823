/*
 * Creates one default team suggestion per issue source, shaped as scrum or kanban according to the
 * planning unit. generateSuggestions chooses a private builder. Each builder fetches the avatar
 * URL from the injected AvatarHelper and wraps a single suggestion for the source, so the returned
 * Optional always holds a value.
 */
package com.atlassian.rm.jpo.core.team.suggestion.projectbased;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.team.suggestion.AvatarHelper;
import com.atlassian.rm.jpo.core.team.suggestion.KanbanTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.ScrumTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggester;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionsForSource;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.suggestion.projectbased.ProjectBasedTeamSuggester")
public class ProjectBasedTeamSuggester implements TeamSuggester
{
    private final AvatarHelper avatarHelper;

    @Autowired
    public ProjectBasedTeamSuggester(AvatarHelper avatarHelper)
    {
        this.avatarHelper = avatarHelper;
    }

    @Override
    public Optional<TeamSuggestionsForSource> generateSuggestions(IssueSource source, PlanningUnit planningUnit)
            throws EnvironmentServiceException
    {
        // The scrum shape is used only for StoryPoints. All other planning units, and null, reach
        // the kanban return below because the enum is compared with ==.
        if(planningUnit == PlanningUnit.StoryPoints)
        {
            return Optional.of(createScrumSuggestion(source));
        }
        return Optional.of(createKanbanSuggestion(source));
    }

    private TeamSuggestionsForSource createScrumSuggestion(IssueSource source)
    {
        // Apart from the avatar, the scrum suggestion is blank: two empty Optionals and an empty
        // list. createScrum receives it as the only element of a new list.
        ScrumTeamSuggestion scrumTeamSuggestion = new ScrumTeamSuggestion(avatarHelper.getAvatarUrlForSource(source), Optional.empty(), Optional.empty(), new ArrayList<>());
        return TeamSuggestionsForSource.createScrum(source, Lists.newArrayList(scrumTeamSuggestion));
    }

    private TeamSuggestionsForSource createKanbanSuggestion(IssueSource source)
    {
        // Kanban suggestions take only the avatar URL, and createKanban accepts one suggestion
        // rather than a list.
        KanbanTeamSuggestion kanbanTeamSuggestion = new KanbanTeamSuggestion(avatarHelper.getAvatarUrlForSource(source));
        return TeamSuggestionsForSource.createKanban(source, kanbanTeamSuggestion);
    }
}
