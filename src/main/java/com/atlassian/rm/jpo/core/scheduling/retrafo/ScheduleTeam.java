package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A team as the schedule planned it: how it works (Scrum or Kanban, sprint length), the intervals
 * the work was placed in, its members, and the sprints of the schedule that overlap the team's
 * existing sprints.
 */
public final class ScheduleTeam
{
    private final String key;
    private final SchedulingMode schedulingMode;
    private final Integer defaultSprintWeeks;
    private final Optional<IterationStartType> iterationStartType;
    private final List<ScheduleTeamInterval> intervals;
    private final Set<ScheduleResource> resources;
    private final Map<String, Set<String>> overlappingSprints;
    private final Optional<Long> issueSourceId;

    public ScheduleTeam(final String key, final SchedulingMode schedulingMode, final Integer defaultSprintWeeks,
                        final Optional<IterationStartType> iterationStartType,
                        final List<ScheduleTeamInterval> intervals, final Set<ScheduleResource> resources,
                        final Map<String, Set<String>> overlappingSprints, final Optional<Long> issueSourceId)
    {
        this.key = Objects.requireNonNull(key, "key");
        this.schedulingMode = Objects.requireNonNull(schedulingMode, "schedulingMode");
        this.defaultSprintWeeks = Objects.requireNonNull(defaultSprintWeeks, "defaultSprintWeeks");
        this.iterationStartType = Objects.requireNonNull(iterationStartType, "iterationStartType");
        this.intervals = ImmutableList.copyOf(intervals);
        this.resources = ImmutableSet.copyOf(resources);
        this.overlappingSprints = ImmutableMap.copyOf(overlappingSprints);
        this.issueSourceId = Objects.requireNonNull(issueSourceId, "issueSourceId");
    }

    /**
     * The item key of the team.
     */
    public String getKey()
    {
        return key;
    }

    public SchedulingMode getSchedulingMode()
    {
        return schedulingMode;
    }

    public Integer getDefaultSprintWeeks()
    {
        return defaultSprintWeeks;
    }

    public Optional<IterationStartType> getIterationStartType()
    {
        return iterationStartType;
    }

    public List<ScheduleTeamInterval> getIntervals()
    {
        return intervals;
    }

    public Set<ScheduleResource> getResources()
    {
        return resources;
    }

    /**
     * For each sprint of the team (by id) the scheduled intervals (by index) it overlaps.
     */
    public Map<String, Set<String>> getOverlappingSprints()
    {
        return overlappingSprints;
    }

    /**
     * The issue source (board) the team plans with, if any.
     */
    public Optional<Long> getIssueSourceId()
    {
        return issueSourceId;
    }
}
