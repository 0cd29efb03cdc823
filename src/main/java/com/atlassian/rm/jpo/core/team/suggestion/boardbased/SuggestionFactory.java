/*
 * Builds the TeamSuggestionsForSource values that BoardBasedTeamSuggester returns and attaches the
 * source's avatar URL to each. Kanban and fixed Scrum suggestions are built directly from their
 * arguments. Sprint-based Scrum suggestions take the partitions from SprintPartitioner and either
 * turn a single partition into one suggestion with a velocity, or make one suggestion per
 * partition without a velocity. Velocity comes from the board's closed sprints, averaged by
 * SprintVelocityCalculator, and iteration length comes from the first sprint that has both dates.
 */
package com.atlassian.rm.jpo.core.team.suggestion.boardbased;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.team.suggestion.AvatarHelper;
import com.atlassian.rm.jpo.core.team.suggestion.KanbanTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.ScrumTeamSuggestion;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionsForSource;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Is used by {@link BoardBasedTeamSuggester} to create various suggestions
 */
@Component(value = "com.atlassian.rm.jpo.core.team.suggestion.boardbased.SuggestionFactory")
class SuggestionFactory
{
    private final AvatarHelper avatarHelper;
    private final SprintVelocityCalculator sprintVelocityCalculator;
    private final EnvironmentAgileSprintService environmentAgileSprintService;

    @Autowired
    SuggestionFactory(AvatarHelper avatarHelper,
                      SprintVelocityCalculator sprintVelocityCalculator,
                      EnvironmentAgileSprintService environmentAgileSprintService)
    {
        this.avatarHelper = avatarHelper;
        this.sprintVelocityCalculator = sprintVelocityCalculator;
        this.environmentAgileSprintService = environmentAgileSprintService;
    }

    TeamSuggestionsForSource createKanban(IssueSource source) throws EnvironmentServiceException
    {
        KanbanTeamSuggestion kanbanTeamSuggestion = new KanbanTeamSuggestion(avatarHelper.getAvatarUrlForSource(source));
        return TeamSuggestionsForSource.createKanban(source, kanbanTeamSuggestion);
    }

    TeamSuggestionsForSource createScrum(IssueSource source, Optional<Long> iterationLength, Optional<Double> velocity)
    {
        Optional<String> avatar = avatarHelper.getAvatarUrlForSource(source);
        // The fixed Scrum suggestion carries a fresh empty sprint list, so it is tied to no
        // sprint.
        ScrumTeamSuggestion scrumTeamSuggestion = new ScrumTeamSuggestion(avatar, iterationLength, velocity, new ArrayList<>());
        return TeamSuggestionsForSource.createScrum(source, Lists.newArrayList(scrumTeamSuggestion));
    }

    TeamSuggestionsForSource createScrumFromSprints(IssueSource source, PlanningUnit planningUnit, Collection<List<EnvironmentAgileSprint>> sprintsPartition)
            throws EnvironmentServiceException
    {
        // Example: story points with one partition give one suggestion with a velocity. Two
        // overlapping sprint tracks, or any other unit, give one suggestion per track with no
        // velocity.
        if (shouldCreateScrumWithVelocity(planningUnit, sprintsPartition))
        {
            // The size check guarantees exactly one partition, so next() cannot fail here.
            return createScrumWithVelocity(source, sprintsPartition.iterator().next());
        }
        else
        {
            List<ScrumTeamSuggestion> scrumTeamSuggestions = new ArrayList<>(sprintsPartition.size());
            for (List<EnvironmentAgileSprint> agileSprints : sprintsPartition)
            {
                scrumTeamSuggestions.add(createScrumTeam(source, agileSprints));
            }
            return TeamSuggestionsForSource.createScrum(source, scrumTeamSuggestions);
        }
    }

    private boolean shouldCreateScrumWithVelocity(PlanningUnit planningUnit, Collection<List<EnvironmentAgileSprint>> sprintsPartition)
    {
        return sprintsPartition.size() == 1
                && planningUnit == PlanningUnit.StoryPoints;
    }

    private ScrumTeamSuggestion createScrumTeam(IssueSourceDescription source, List<EnvironmentAgileSprint> sprints)
    {
        Optional<String> avatar = avatarHelper.getAvatarUrlForSource(source);
        return new ScrumTeamSuggestion(avatar, calculateIterationLength(sprints), Optional.empty(), sprints);
    }

    private TeamSuggestionsForSource createScrumWithVelocity(IssueSource source, List<EnvironmentAgileSprint> sprints)
            throws EnvironmentServiceException
    {
        Optional<String> avatar = avatarHelper.getAvatarUrlForSource(source);
        // The board id is parsed again from the source value, and Long.parseLong throws
        // NumberFormatException for a non-numeric value.
        Long boardId = Long.parseLong(source.getValue());
        ScrumTeamSuggestion scrumTeamSuggestion = new ScrumTeamSuggestion(avatar, calculateIterationLength(sprints), getRecentAverageVelocity(boardId), sprints);
        return TeamSuggestionsForSource.createScrum(source, Lists.newArrayList(scrumTeamSuggestion));
    }

    private Optional<Double> getRecentAverageVelocity(Long boardId) throws EnvironmentServiceException
    {
        // Velocity uses closed sprints and the board's velocity map. These are separate from the
        // active and future sprints that set the iteration length.
        List<EnvironmentAgileSprint> closedSprints = environmentAgileSprintService.findSprints(boardId, new HashSet<>(Arrays.asList(EnvironmentAgileSprint.State.CLOSED)));
        Map<Long, Double> sprintVelocities = environmentAgileSprintService.getSprintVelocities(boardId);
        return sprintVelocityCalculator.calculateRecentAverageVelocity(closedSprints, sprintVelocities);
    }

    private Optional<Long> calculateIterationLength(List<EnvironmentAgileSprint> teamSprints)
    {
        // Only the first sprint with both a start and an end date sets the length, and later
        // sprints are ignored. If no sprint has both dates, the result is empty.
        for (EnvironmentAgileSprint sprint : teamSprints)
        {
            if (sprint.getStartDateTime().isPresent() && sprint.getEndDateTime().isPresent())
            {
                long durationInWeeks = getDurationInRoundedWeeks(sprint.getStartDateTime().get().getMillis(), sprint.getEndDateTime().get().getMillis());
                // The value is clamped to at least one week, so a three-day sprint (about 0.43
                // weeks, which rounds to 0) reports 1.
                return Optional.of(Math.max(durationInWeeks, 1L));
            }
        }
        return Optional.empty();
    }

    private long getDurationInRoundedWeeks(long startDate, long endDate)
    {
        // 6.048E08F is the number of milliseconds in one week
        float durationInWeeks = Math.abs(endDate - startDate) / 6.048E08F;
        // Math.round rounds half up: 10 days is about 1.43 weeks and gives 1, while 11 days is
        // about 1.57 weeks and gives 2. Because of Math.abs, reversed dates give the same result.
        return Math.round(durationInWeeks);
    }
}
