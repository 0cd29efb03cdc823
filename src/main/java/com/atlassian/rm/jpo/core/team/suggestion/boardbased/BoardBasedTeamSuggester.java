/*
 * Picks a team suggestion for one board-backed issue source by looking up the board and then
 * choosing one of three outcomes from the board type and the plan's planning unit. A Kanban board
 * gets either a Kanban suggestion or a fixed one-week Scrum suggestion. Every other case reads the
 * board's active and future sprints, groups them with SprintPartitioner into non-overlapping
 * tracks, and hands those groups to SuggestionFactory. A board that cannot be found yields an
 * empty result.
 */
package com.atlassian.rm.jpo.core.team.suggestion.boardbased;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggester;
import com.atlassian.rm.jpo.core.team.suggestion.TeamSuggestionsForSource;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.team.suggestion.boardbased.BoardBasedTeamSuggester")
public class BoardBasedTeamSuggester implements TeamSuggester
{
    private final EnvironmentAgileSprintService environmentAgileSprintService;
    private final EnvironmentAgileBoardService environmentAgileBoardService;
    private final SuggestionFactory suggestionFactory;
    private final SprintPartitioner sprintPartitioner;

    @Autowired
    BoardBasedTeamSuggester(EnvironmentAgileSprintService environmentAgileSprintService,
                            EnvironmentAgileBoardService environmentAgileBoardService,
                            SuggestionFactory suggestionFactory,
                            SprintPartitioner sprintPartitioner)
    {
        this.environmentAgileSprintService = environmentAgileSprintService;
        this.environmentAgileBoardService = environmentAgileBoardService;
        this.suggestionFactory = suggestionFactory;
        this.sprintPartitioner = sprintPartitioner;
    }

    @Override
    public Optional<TeamSuggestionsForSource> generateSuggestions(IssueSource boardSource, PlanningUnit planningUnit)
            throws EnvironmentServiceException
    {
        Optional<AgileBoard> board = getAgileBoard(boardSource);
        if (!board.isPresent())
        {
            // A missing board means no suggestion at all rather than an exception.
            return Optional.empty();
        }

        // The Kanban check runs first, so a Kanban board in a time-based unit never reaches the
        // Scrum branches below.
        if (shouldGenerateKanbanTeam(board.get(), planningUnit))
        {
            return Optional.of(suggestionFactory.createKanban(boardSource));
        }

        // A Kanban board planned in story points gets a Scrum suggestion with a one-week iteration
        // length and no velocity. A Kanban board whose unit is neither time-based nor story points
        // falls through to the sprint lookup.
        if (shouldGenerateScrumTeamWithOneWeekIterationLengthAndNoVelocity(board.get(), planningUnit))
        {
            return Optional.of(suggestionFactory.createScrum(boardSource, Optional.of(1L), Optional.empty()));
        }

        // Only active and future sprints are read here. SuggestionFactory reads closed sprints
        // separately when it computes velocity.
        List<EnvironmentAgileSprint> activeAndFutureSprints = environmentAgileSprintService.findSprints(board.get().getId(), new HashSet<>(Arrays.asList(EnvironmentAgileSprint.State.ACTIVE, EnvironmentAgileSprint.State.FUTURE)));

        // An empty sprint list still produces one empty partition, so the factory always receives
        // at least one group.
        Collection<List<EnvironmentAgileSprint>> sprintsPartition = sprintPartitioner.partitionSprints(activeAndFutureSprints);
        return Optional.of(suggestionFactory.createScrumFromSprints(boardSource, planningUnit, sprintsPartition));
    }

    private boolean shouldGenerateScrumTeamWithOneWeekIterationLengthAndNoVelocity(AgileBoard agileBoard, PlanningUnit planningUnit)
    {
        return planningUnit.equals(PlanningUnit.StoryPoints)
                && agileBoard.getType().equals(AgileBoard.Type.KANBAN);
    }

    private boolean shouldGenerateKanbanTeam(AgileBoard agileBoard, PlanningUnit planningUnit)
    {
        return planningUnit.isTimeBased()
                && agileBoard.getType().equals(AgileBoard.Type.KANBAN);
    }

    private Optional<AgileBoard> getAgileBoard(IssueSourceDescription boardSource) throws EnvironmentServiceException
    {
        // Long.valueOf throws NumberFormatException for a null or non-numeric value, and nothing
        // here catches it.
        Long boardId = Long.valueOf(boardSource.getValue());
        return environmentAgileBoardService.getAgileBoard(boardId);
    }
}
