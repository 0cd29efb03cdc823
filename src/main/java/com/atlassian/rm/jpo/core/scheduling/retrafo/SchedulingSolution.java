package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.plan.data.WeekdayConfiguration;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The schedule a calculation produced, in the plugin's terms: the assignments of the issues, the
 * teams with their intervals, what the calculation remarked about issues, and the releases it
 * moved work past (later releases).
 */
public final class SchedulingSolution
{
    private final long startDate;
    private final Optional<WeekdayConfiguration> weekdayConfiguration;
    private final Set<ScheduleAssignment> assignments;
    private final Map<String, ScheduleTeam> teams;
    private final Map<String, List<IssueAnnotation>> issueKeyToAnnotations;
    private final Set<String> laterReleaseIds;

    public SchedulingSolution(final long startDate, final Optional<WeekdayConfiguration> weekdayConfiguration,
                              final Set<ScheduleAssignment> assignments, final Map<String, ScheduleTeam> teams,
                              final Map<String, List<IssueAnnotation>> issueKeyToAnnotations,
                              final Set<String> laterReleaseIds)
    {
        this.startDate = startDate;
        this.weekdayConfiguration = Objects.requireNonNull(weekdayConfiguration, "weekdayConfiguration");
        this.assignments = ImmutableSet.copyOf(assignments);
        this.teams = ImmutableMap.copyOf(teams);
        final ImmutableMap.Builder<String, List<IssueAnnotation>> annotations = ImmutableMap.builder();
        issueKeyToAnnotations.forEach((key, list) -> annotations.put(key, ImmutableList.copyOf(list)));
        this.issueKeyToAnnotations = annotations.build();
        this.laterReleaseIds = ImmutableSet.copyOf(laterReleaseIds);
    }

    /**
     * The start of the schedule (epoch millis).
     */
    public long getStartDate()
    {
        return startDate;
    }

    public Optional<WeekdayConfiguration> getWeekdayConfiguration()
    {
        return weekdayConfiguration;
    }

    public Set<ScheduleAssignment> getAssignments()
    {
        return assignments;
    }

    /**
     * The assignments grouped by issue item key, each group in start order.
     */
    public Map<String, List<ScheduleAssignment>> getAssignmentsByIssueKey()
    {
        final Map<String, List<ScheduleAssignment>> byKey = new LinkedHashMap<>();
        final List<ScheduleAssignment> sorted = new ArrayList<>(assignments);
        sorted.sort((a, b) -> Long.compare(a.getIntervalStart(), b.getIntervalStart()));
        for (ScheduleAssignment assignment : sorted)
        {
            byKey.computeIfAbsent(assignment.getIssueKey(), key -> new ArrayList<>()).add(assignment);
        }
        return byKey;
    }

    /**
     * The teams by item key.
     */
    public Map<String, ScheduleTeam> getTeams()
    {
        return teams;
    }

    public Map<String, List<IssueAnnotation>> getIssueKeyToAnnotations()
    {
        return issueKeyToAnnotations;
    }

    /**
     * The ids of the releases whose work the schedule moved past their release date.
     */
    public Set<String> getLaterReleaseIds()
    {
        return laterReleaseIds;
    }

    /**
     * The same solution restricted to the assignments and annotations of the given issues.
     */
    public SchedulingSolution filterIssueItemKeys(final Set<String> itemKeys)
    {
        final Set<ScheduleAssignment> kept = assignments.stream()
                .filter(assignment -> itemKeys.contains(assignment.getIssueKey()))
                .collect(Collectors.toSet());
        final Map<String, List<IssueAnnotation>> keptAnnotations = new LinkedHashMap<>();
        issueKeyToAnnotations.forEach((key, list) ->
        {
            if (itemKeys.contains(key))
            {
                keptAnnotations.put(key, list);
            }
        });
        return new SchedulingSolution(startDate, weekdayConfiguration, kept, teams, keptAnnotations, laterReleaseIds);
    }

    /**
     * The same solution with other assignments (as rebuilt from storage).
     */
    public SchedulingSolution withAssignments(final Set<ScheduleAssignment> newAssignments)
    {
        return new SchedulingSolution(startDate, weekdayConfiguration, newAssignments, teams, issueKeyToAnnotations,
                laterReleaseIds);
    }
}
