/*
 * Immutable value type whose equality and hash cover all eleven fields through values(), so
 * SchedulingInput's HashSet of assignments drops only exact duplicates. Optional fields compare by
 * content.
 */
package com.atlassian.rm.jpo.core.scheduling.retrafo;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * One piece of scheduled work of an issue (by item key): the team, resource, skill and stage it
 * went to, the release it lands in, the project (id in decimal), the interval (index of the team's
 * sprint or working day) and time span it covers, and its work load. Open ends of the span are
 * Long.MIN_VALUE and Long.MAX_VALUE.
 */
public final class ScheduleAssignment
{
    private final String issueKey;
    /**
     * SchedulingInput writes the issue's project id in decimal here, or an empty string when the
     * issue has none.
     */
    private final String projectKey;
    /**
     * The first of the issue's fix versions, when it has any.
     */
    private final Optional<String> versionKey;
    /**
     * Stage, skill and resource are always empty in assignments built by SchedulingInput.
     */
    private final Optional<String> stageKey;
    private final Optional<String> skillKey;
    private final Optional<String> teamKey;
    private final Optional<String> resourceKey;
    /**
     * Copied from the solver placement's start and end.
     */
    private final long intervalStart;
    private final long intervalEnd;
    private final Optional<Double> workLoad;
    private final Optional<Integer> sprintIndexOrKanbanDay;

    public ScheduleAssignment(final String issueKey, final String projectKey, final Optional<String> versionKey,
                              final Optional<String> stageKey, final Optional<String> skillKey,
                              final Optional<String> teamKey, final Optional<String> resourceKey,
                              final long intervalStart, final long intervalEnd, final Optional<Double> workLoad,
                              final Optional<Integer> sprintIndexOrKanbanDay)
    {
        this.issueKey = issueKey;
        this.projectKey = projectKey;
        this.versionKey = versionKey;
        this.stageKey = stageKey;
        this.skillKey = skillKey;
        this.teamKey = teamKey;
        this.resourceKey = resourceKey;
        this.intervalStart = intervalStart;
        this.intervalEnd = intervalEnd;
        this.workLoad = workLoad;
        this.sprintIndexOrKanbanDay = sprintIndexOrKanbanDay;
    }

    public String getIssueKey()
    {
        return issueKey;
    }

    public String getProjectKey()
    {
        return projectKey;
    }

    public Optional<String> getVersionKey()
    {
        return versionKey;
    }

    public Optional<String> getStageKey()
    {
        return stageKey;
    }

    public Optional<String> getSkillKey()
    {
        return skillKey;
    }

    public Optional<String> getTeamKey()
    {
        return teamKey;
    }

    public Optional<String> getResourceKey()
    {
        return resourceKey;
    }

    public long getIntervalStart()
    {
        return intervalStart;
    }

    public long getIntervalEnd()
    {
        return intervalEnd;
    }

    public Optional<Double> getWorkLoad()
    {
        return workLoad;
    }

    public Optional<Integer> getSprintIndexOrKanbanDay()
    {
        return sprintIndexOrKanbanDay;
    }

    private List<Object> values()
    {
        // The field order here is the order equals compares in; a field left out of this list
        // would be ignored by both equals and hashCode.
        return Arrays.asList(issueKey, projectKey, versionKey, stageKey, skillKey, teamKey, resourceKey, intervalStart,
                intervalEnd, workLoad, sprintIndexOrKanbanDay);
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof ScheduleAssignment && values().equals(((ScheduleAssignment) o).values());
    }

    @Override
    public int hashCode()
    {
        return values().hashCode();
    }
}
