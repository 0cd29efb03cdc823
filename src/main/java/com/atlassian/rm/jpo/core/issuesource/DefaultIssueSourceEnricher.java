/*
 * Looks up a display title and the matching sprints for each issue source, asking the environment
 * services for projects, boards, filters and sprints. Each source is handled on its own: its type
 * decides how the title and the list of boards are found, and then the sprints of those boards in
 * the requested states are collected. Results are keyed by source id, in input order.
 */
package com.atlassian.rm.jpo.core.issuesource;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.env.boards.AgileBoard;
import com.atlassian.rm.jpo.env.boards.EnvironmentAgileBoardService;
import com.atlassian.rm.jpo.env.filters.EnvironmentFilterService;
import com.atlassian.rm.jpo.env.filters.JiraFilter;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprintService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Enriches issue sources from the environment. A board source has the sprints of its board; a
 * project source the sprints of the boards that show the project; a filter source the sprints of
 * the boards built on the filter; a query source none.
 */
@Component ("com.atlassian.rm.jpo.core.issuesource.DefaultIssueSourceEnricher")
public class DefaultIssueSourceEnricher implements IssueSourceEnricher
{
    private final EnvironmentProjectService projectService;
    private final EnvironmentAgileBoardService agileBoardService;
    private final EnvironmentFilterService filterService;
    private final EnvironmentAgileSprintService sprintService;

    @Autowired
    public DefaultIssueSourceEnricher(final EnvironmentProjectService projectService,
                                      final EnvironmentAgileBoardService agileBoardService,
                                      final EnvironmentFilterService filterService,
                                      final EnvironmentAgileSprintService sprintService)
    {
        this.projectService = projectService;
        this.agileBoardService = agileBoardService;
        this.filterService = filterService;
        this.sprintService = sprintService;
    }

    @Override
    public Map<Long, EnrichedIssueSource> enrich(final List<? extends IssueSource> issueSources, final boolean includeClosedSprints)
            throws EnvironmentServiceException
    {
        // Without closed sprints, only ACTIVE and FUTURE are asked for; with them, every State
        // value is.
        final Set<EnvironmentAgileSprint.State> states = includeClosedSprints
                ? EnumSet.allOf(EnvironmentAgileSprint.State.class)
                : EnumSet.of(EnvironmentAgileSprint.State.ACTIVE, EnvironmentAgileSprint.State.FUTURE);
        // LinkedHashMap keeps the order of the input list. A repeated source id keeps its first
        // position but holds the later source's result.
        final Map<Long, EnrichedIssueSource> enriched = new LinkedHashMap<>();
        for (IssueSource source : issueSources)
        {
            Optional<String> title = Optional.empty();
            List<AgileBoard> boards = Collections.emptyList();
            switch (source.getType())
            {
                case Project:
                    // The source value is the numeric id as text. Anything Long.parseLong cannot
                    // read throws NumberFormatException and ends the whole call.
                    final long projectId = Long.parseLong(source.getValue());
                    title = projectService.getProject(projectId).map(JiraProject::getName);
                    // Every board whose project ids include the project counts, so a project shown
                    // on three boards gets the sprints of all three.
                    boards = findBoards(board -> board.getProjectIds().contains(projectId));
                    break;
                case Board:
                    final Optional<AgileBoard> board = agileBoardService.getAgileBoard(Long.parseLong(source.getValue()));
                    title = board.map(AgileBoard::getName);
                    // A board that no longer exists leaves the title empty and gives no boards,
                    // hence no sprints.
                    boards = board.map(Collections::singletonList).orElse(Collections.emptyList());
                    break;
                case Filter:
                    final long filterId = Long.parseLong(source.getValue());
                    title = filterService.getFilter(filterId).map(JiraFilter::getName);
                    // getFilterId is an Optional, so it is compared with Optional.of(filterId); a
                    // board without a filter never matches.
                    boards = findBoards(candidate -> candidate.getFilterId().equals(Optional.of(filterId)));
                    break;
                // Any other type, such as a query, keeps the empty title and gets no boards.
                default:
                    break;
            }
            // A sprint returned for more than one board is kept once, as judged by
            // EnvironmentAgileSprint's equals, in the order it was first seen.
            final Set<EnvironmentAgileSprint> sprints = new LinkedHashSet<>();
            for (AgileBoard board : boards)
            {
                sprints.addAll(sprintService.findSprints(board.getId(), states));
            }
            enriched.put(source.getId(), new EnrichedIssueSource(source, title, new ArrayList<>(sprints)));
        }
        return enriched;
    }

    // Fetches the full board list on every call and filters it in memory, so each project or
    // filter source costs one full board listing.
    private List<AgileBoard> findBoards(final Predicate<AgileBoard> condition)
            throws EnvironmentServiceException
    {
        final List<AgileBoard> boards = new ArrayList<>();
        for (AgileBoard board : agileBoardService.getAgileBoards(null))
        {
            if (condition.test(board))
            {
                boards.add(board);
            }
        }
        return boards;
    }
}
