/*
 * Holds one computed schedule and derives two views from it: its assignments grouped per issue
 * key, and a copy narrowed to chosen issues. The constructor keeps the passed collections as they
 * are, so the caller's set and maps back this solution and every solution filtered from it.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The schedule a calculation produced, in the plugin's terms: its start (epoch millis), the
 * assignments of the issues, the teams by item key with their intervals, and what the calculation
 * remarked about issues.
 */
public final class SchedulingSolution
{
    private final long startDate;
    private final Set<ScheduleAssignment> assignments;
    private final Map<String, ScheduleTeam> teams;
    /**
     * Maps an issue item key to the remarks the calculation made about that issue.
     */
    private final Map<String, List<IssueAnnotation>> issueKeyToAnnotations;

    public SchedulingSolution(final long startDate, final Set<ScheduleAssignment> assignments,
                              final Map<String, ScheduleTeam> teams,
                              final Map<String, List<IssueAnnotation>> issueKeyToAnnotations)
    {
        this.startDate = startDate;
        this.assignments = assignments;
        this.teams = teams;
        this.issueKeyToAnnotations = issueKeyToAnnotations;
    }

    public long getStartDate()
    {
        return startDate;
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
        // A TreeMap makes the keys come out in natural string order. Sorting the whole stream by
        // interval start before grouping puts each list in start order. For example, A@5, B@3 and
        // A@1 give {A=[A@1, A@5], B=[B@3]}. Assignments with equal starts keep the order the set
        // yields them in.
        final Map<String, List<ScheduleAssignment>> byKey = new TreeMap<>();
        assignments.stream().sorted(Comparator.comparingLong(ScheduleAssignment::getIntervalStart))
                .forEach(assignment -> byKey.computeIfAbsent(assignment.getIssueKey(), key -> new ArrayList<>()).add(assignment));
        return byKey;
    }

    public Map<String, ScheduleTeam> getTeams()
    {
        return teams;
    }

    public Map<String, List<IssueAnnotation>> getIssueKeyToAnnotations()
    {
        return issueKeyToAnnotations;
    }

    /**
     * The same solution restricted to the assignments and annotations of the given issues.
     */
    public SchedulingSolution filterIssueItemKeys(final Set<String> itemKeys)
    {
        // Guava's Sets.filter and Maps.filterKeys return live views, so the result follows later
        // changes to this solution's collections and to itemKeys. Teams and the start date are
        // shared unfiltered. An empty itemKeys leaves no assignments and no annotations, but the
        // same teams.
        return new SchedulingSolution(startDate, Sets.filter(assignments, assignment -> itemKeys.contains(assignment.getIssueKey())),
                teams, Maps.filterKeys(issueKeyToAnnotations, itemKeys::contains));
    }
}
