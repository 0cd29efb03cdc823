/*
 * Builds one default team suggestion for an issue source, choosing the scrum or kanban form from
 * the plan's planning unit. generateSuggestions picks one of two private builders. Both builders
 * take the source's avatar URL from the injected AvatarHelper, and the returned Optional is always
 * present.
 */
package com.atlassian.rm.jpo.core.team.suggestion.filterbased;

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

@Component ("com.atlassian.rm.jpo.core.team.suggestion.filterbased.FilterBasedTeamSuggester")
public class FilterBasedTeamSuggester implements TeamSuggester
{
    private final AvatarHelper avatarHelper;

    @Autowired
    public FilterBasedTeamSuggester(AvatarHelper avatarHelper)
    {
        this.avatarHelper = avatarHelper;
    }

    @Override
    public Optional<TeamSuggestionsForSource> generateSuggestions(IssueSource source, PlanningUnit planningUnit)
            throws EnvironmentServiceException
    {
        // Only StoryPoints selects the scrum form. Every other unit goes to the kanban branch, and
        // so does null, because the enum is compared by reference.
        if(planningUnit == PlanningUnit.StoryPoints)
        {
            return Optional.of(createScrumSuggestion(source));
        }
        return Optional.of(createKanbanSuggestion(source));
    }

    private TeamSuggestionsForSource createScrumSuggestion(IssueSource source)
    {
        // The scrum suggestion carries just the avatar: both Optional fields are empty and its
        // list starts empty. createScrum takes it inside a one-element list.
        ScrumTeamSuggestion scrumTeamSuggestion = new ScrumTeamSuggestion(avatarHelper.getAvatarUrlForSource(source), Optional.empty(), Optional.empty(), new ArrayList<>());
        return TeamSuggestionsForSource.createScrum(source, Lists.newArrayList(scrumTeamSuggestion));
    }

    private TeamSuggestionsForSource createKanbanSuggestion(IssueSource source)
    {
        // A kanban suggestion holds only the avatar URL and is passed to createKanban on its own,
        // not in a list.
        KanbanTeamSuggestion kanbanTeamSuggestion = new KanbanTeamSuggestion(avatarHelper.getAvatarUrlForSource(source));
        return TeamSuggestionsForSource.createKanban(source, kanbanTeamSuggestion);
    }
}
