/*
 * Produces one default team suggestion for an issue source, in the scrum or kanban shape depending
 * on the planning unit. generateSuggestions delegates to one of two private builders. Each builder
 * asks the shared AvatarHelper for the source's avatar URL, and the returned Optional is never
 * empty.
 */
package com.atlassian.rm.jpo.core.team.suggestion.jqlbased;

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

@Component ("com.atlassian.rm.jpo.core.team.suggestion.jqlbased.JqlBasedTeamSuggester")
public class JqlBasedTeamSuggester implements TeamSuggester
{
    private final AvatarHelper avatarHelper;

    @Autowired
    public JqlBasedTeamSuggester(AvatarHelper avatarHelper)
    {
        this.avatarHelper = avatarHelper;
    }

    @Override
    public Optional<TeamSuggestionsForSource> generateSuggestions(IssueSource source, PlanningUnit planningUnit)
            throws EnvironmentServiceException
    {
        // StoryPoints is the only unit that yields a scrum suggestion. Any other value, null
        // included, falls through to kanban because the check is a reference comparison on the
        // enum.
        if(planningUnit == PlanningUnit.StoryPoints)
        {
            return Optional.of(createScrumSuggestion(source));
        }
        return Optional.of(createKanbanSuggestion(source));
    }

    private TeamSuggestionsForSource createScrumSuggestion(IssueSource source)
    {
        // The scrum entry is built with the avatar, two empty Optionals and an empty list, then
        // wrapped in a single-element list because createScrum takes a list.
        ScrumTeamSuggestion scrumTeamSuggestion = new ScrumTeamSuggestion(avatarHelper.getAvatarUrlForSource(source), Optional.empty(), Optional.empty(), new ArrayList<>());
        return TeamSuggestionsForSource.createScrum(source, Lists.newArrayList(scrumTeamSuggestion));
    }

    private TeamSuggestionsForSource createKanbanSuggestion(IssueSource source)
    {
        // A kanban entry needs nothing but the avatar URL and is handed to createKanban unwrapped.
        KanbanTeamSuggestion kanbanTeamSuggestion = new KanbanTeamSuggestion(avatarHelper.getAvatarUrlForSource(source));
        return TeamSuggestionsForSource.createKanban(source, kanbanTeamSuggestion);
    }

}
