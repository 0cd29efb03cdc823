package com.atlassian.rm.jpo.rest.service.scheduling.solution;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scheduling.retrafo.IterationStartType;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleResource;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeam;
import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleTeamInterval;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssueAnnotation;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * JSON form of a schedule without its assignments (they reach the client through the issues):
 * {"startDate", "weekdayConfiguration", "teams": {teamKey: team}, "annotations": {issueKey:
 * [...]}, "laterReleases": [...]}.
 */
public class GsonSchedulingSolution implements GsonEntity
{
    @Expose private Long startDate;
    @Expose @Nullable private GsonWeekdayConfiguration weekdayConfiguration;
    @Expose private Map<String, GsonSolutionTeam> teams;
    @Expose private Map<String, List<GsonIssueAnnotation>> annotations;
    @Expose private List<String> laterReleases;

    private GsonSchedulingSolution()
    {
        /* for Gson */
    }

    public static GsonSchedulingSolution fromSystem(final SchedulingSolution solution)
    {
        final GsonSchedulingSolution gson = new GsonSchedulingSolution();
        gson.startDate = solution.getStartDate();
        gson.weekdayConfiguration = solution.getWeekdayConfiguration().map(GsonWeekdayConfiguration::fromSystem).orElse(null);
        gson.teams = new LinkedHashMap<>();
        for (Map.Entry<String, ScheduleTeam> team : solution.getTeams().entrySet())
        {
            gson.teams.put(team.getKey(), GsonSolutionTeam.TO_GSON.apply(team.getValue()));
        }
        gson.annotations = new LinkedHashMap<>();
        for (Map.Entry<String, List<IssueAnnotation>> entry : solution.getIssueKeyToAnnotations().entrySet())
        {
            gson.annotations.put(entry.getKey(),
                    entry.getValue().stream().map(GsonIssueAnnotation.TO_GSON).collect(Collectors.toList()));
        }
        gson.laterReleases = new ArrayList<>(solution.getLaterReleaseIds());
        return gson;
    }

    /**
     * The schedule this JSON holds, with the given assignments.
     */
    public SchedulingSolution toSystem(final Set<ScheduleAssignment> assignments)
    {
        final Map<String, ScheduleTeam> systemTeams = new LinkedHashMap<>();
        if (teams != null)
        {
            for (Map.Entry<String, GsonSolutionTeam> entry : teams.entrySet())
            {
                systemTeams.put(entry.getKey(), toTeam(entry.getKey(), entry.getValue()));
            }
        }
        final Map<String, List<IssueAnnotation>> systemAnnotations = new LinkedHashMap<>();
        if (annotations != null)
        {
            for (Map.Entry<String, List<GsonIssueAnnotation>> entry : annotations.entrySet())
            {
                systemAnnotations.put(entry.getKey(), entry.getValue().stream()
                        .map(annotation -> new IssueAnnotation(annotation.getType(), Optional.ofNullable(annotation.getDetail())))
                        .collect(Collectors.toList()));
            }
        }
        return new SchedulingSolution(startDate != null ? startDate : 0L,
                Optional.ofNullable(weekdayConfiguration).map(GsonWeekdayConfiguration::toSystem), assignments,
                systemTeams, systemAnnotations, laterReleases != null ? new HashSet<>(laterReleases) : new HashSet<>());
    }

    private static ScheduleTeam toTeam(final String key, final GsonSolutionTeam team)
    {
        final SchedulingMode mode = SchedulingMode.valueOf(team.getMode());
        final List<ScheduleTeamInterval> intervals = new ArrayList<>();
        if (team.getIntervals() != null)
        {
            for (GsonSolutionInterval interval : team.getIntervals())
            {
                intervals.add(interval.toSystem());
            }
        }
        final Set<ScheduleResource> resources = new HashSet<>();
        if (team.getResourceMap() != null)
        {
            for (Map.Entry<String, GsonSolutionResource> resource : team.getResourceMap().entrySet())
            {
                resources.add(resource.getValue().toSystem(resource.getKey()));
            }
        }
        final Optional<IterationStartType> iterationStartType =
                Optional.ofNullable(team.getIterationStartType()).map(IterationStartType::valueOf);
        final Map<String, Set<String>> overlapping =
                team.getOverlappingSprints() != null ? team.getOverlappingSprints() : new HashMap<>();
        return new ScheduleTeam(key, mode, team.getSprintLength().orElse(0), iterationStartType, intervals, resources,
                overlapping, team.getIssueSourceId());
    }
}
