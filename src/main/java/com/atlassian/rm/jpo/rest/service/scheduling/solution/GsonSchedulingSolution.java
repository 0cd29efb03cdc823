/*
 * Converts a scheduling solution between core and JSON. fromSystem keeps the start date, teams and
 * per-issue annotations but not the assignments. toSystem rebuilds the solution from those and
 * takes the assignments as an argument, so a round trip needs the assignments supplied from
 * elsewhere.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scheduling.retrafo.IterationStartType;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeam;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssueAnnotation;
import com.google.common.collect.Maps;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * JSON form of a schedule without its assignments (they reach the client through the issues):
 * {"startDate", "teams": {teamKey: team}, "annotations": {issueKey: [...]}}.
 */
public class GsonSchedulingSolution implements GsonEntity
{
    @Expose private Long startDate;
    @Expose private Map<String, GsonSolutionTeam> teams;
    @Expose private Map<String, List<GsonIssueAnnotation>> annotations;

    private GsonSchedulingSolution()
    {
        /* for Gson */
    }

    public static GsonSchedulingSolution fromSystem(final SchedulingSolution solution)
    {
        final GsonSchedulingSolution gson = new GsonSchedulingSolution();
        gson.startDate = solution.getStartDate();
        // Maps.transformValues returns a lazy view, so it is copied into a HashMap to hold the
        // converted teams at once and give Gson a plain map.
        gson.teams = new HashMap<>(Maps.transformValues(solution.getTeams(), GsonSolutionTeam.TO_GSON::apply));
        // Each annotation list is converted element by element and keeps its order under the same
        // issue key.
        gson.annotations = new HashMap<>(Maps.transformValues(solution.getIssueKeyToAnnotations(),
                list -> list.stream().map(GsonIssueAnnotation.TO_GSON).collect(Collectors.toList())));
        return gson;
    }

    /**
     * The schedule this JSON holds, with the given assignments.
     */
    public SchedulingSolution toSystem(final Set<ScheduleAssignment> assignments)
    {
        // Teams and annotations are converted back through the same copy-of-view step. Each
        // annotation's detail becomes an Optional, empty when the JSON had none.
        return new SchedulingSolution(startDate, assignments,
                new HashMap<>(Maps.transformValues(teams, GsonSchedulingSolution::toTeam)),
                new HashMap<>(Maps.transformValues(annotations, list -> list.stream()
                        .map(annotation -> new IssueAnnotation(annotation.getType(), Optional.ofNullable(annotation.getDetail())))
                        .collect(Collectors.toList()))));
    }

    private static ScheduleTeam toTeam(final GsonSolutionTeam team)
    {
        // The mode and the iteration start type are parsed by enum name and must match exactly. A
        // missing sprint length becomes 0, a missing iteration start type stays empty, and missing
        // overlapping sprints become an empty map. Resources are keyed in the JSON by their key,
        // which toSystem gets back from the map entry.
        return new ScheduleTeam(SchedulingMode.valueOf(team.getMode()), team.getSprintLength().orElse(0),
                Optional.ofNullable(team.getIterationStartType()).map(IterationStartType::valueOf),
                team.getIntervals().stream().map(GsonSolutionInterval::toSystem).collect(Collectors.toList()),
                team.getResourceMap().entrySet().stream().map(resource -> resource.getValue().toSystem(resource.getKey()))
                        .collect(Collectors.toSet()),
                team.getOverlappingSprints() != null ? team.getOverlappingSprints() : new HashMap<>(), team.getIssueSourceId());
    }
}
