/*
 * Immutable description of one team in a calculated schedule, built by SchedulingInput.toTeam from
 * the plan team and the solver's intervals for it. Lists, sets and maps are stored as passed, not
 * copied.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A team as the schedule planned it: how it works (Scrum or Kanban, sprint length), the intervals
 * the work was placed in, its members, and for each of its sprints (by id) the scheduled intervals
 * (by index) it overlaps.
 */
public final class ScheduleTeam
{
    private final SchedulingMode schedulingMode;
    /**
     * The resolved sprint length: the team's iteration length, else the plan's global sprint
     * length, else 2, each used only when positive.
     */
    private final Integer defaultSprintWeeks;
    /**
     * Present, as SCHEDULE_START, only for Scrum teams.
     */
    private final Optional<IterationStartType> iterationStartType;
    /**
     * In the order the solver listed them; each member's availability list follows this order by
     * index.
     */
    private final List<ScheduleTeamInterval> intervals;
    private final Set<ScheduleResource> resources;
    /**
     * SchedulingInput always passes an empty map.
     */
    private final Map<String, Set<String>> overlappingSprints;
    private final Optional<Long> issueSourceId;

    public ScheduleTeam(final SchedulingMode schedulingMode, final Integer defaultSprintWeeks,
                        final Optional<IterationStartType> iterationStartType, final List<ScheduleTeamInterval> intervals,
                        final Set<ScheduleResource> resources, final Map<String, Set<String>> overlappingSprints,
                        final Optional<Long> issueSourceId)
    {
        this.schedulingMode = schedulingMode;
        this.defaultSprintWeeks = defaultSprintWeeks;
        this.iterationStartType = iterationStartType;
        this.intervals = intervals;
        this.resources = resources;
        this.overlappingSprints = overlappingSprints;
        this.issueSourceId = issueSourceId;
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
