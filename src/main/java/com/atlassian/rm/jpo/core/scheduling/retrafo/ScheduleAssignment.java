package com.atlassian.rm.jpo.core.scheduling.retrafo;

import java.util.Objects;
import java.util.Optional;

/**
 * One piece of scheduled work of an issue: the team, resource, skill and stage it went to, the
 * release it lands in, the interval (sprint index or kanban day) and the time span it covers, and
 * its work load. Open ends of the span are Long.MIN_VALUE and Long.MAX_VALUE.
 */
public final class ScheduleAssignment
{
    private final String issueKey;
    private final String projectKey;
    private final Optional<String> versionKey;
    private final Optional<String> stageKey;
    private final Optional<String> skillKey;
    private final Optional<String> teamKey;
    private final Optional<String> resourceKey;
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
        this.issueKey = Objects.requireNonNull(issueKey, "issueKey");
        this.projectKey = Objects.requireNonNull(projectKey, "projectKey");
        this.versionKey = Objects.requireNonNull(versionKey, "versionKey");
        this.stageKey = Objects.requireNonNull(stageKey, "stageKey");
        this.skillKey = Objects.requireNonNull(skillKey, "skillKey");
        this.teamKey = Objects.requireNonNull(teamKey, "teamKey");
        this.resourceKey = Objects.requireNonNull(resourceKey, "resourceKey");
        this.intervalStart = intervalStart;
        this.intervalEnd = intervalEnd;
        this.workLoad = Objects.requireNonNull(workLoad, "workLoad");
        this.sprintIndexOrKanbanDay = Objects.requireNonNull(sprintIndexOrKanbanDay, "sprintIndexOrKanbanDay");
    }

    /**
     * The item key of the issue the work belongs to.
     */
    public String getIssueKey()
    {
        return issueKey;
    }

    /**
     * The id of the issue's project, in decimal.
     */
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

    /**
     * The index of the team's sprint (Scrum) or working day (Kanban) the work starts in.
     */
    public Optional<Integer> getSprintIndexOrKanbanDay()
    {
        return sprintIndexOrKanbanDay;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ScheduleAssignment))
        {
            return false;
        }
        final ScheduleAssignment that = (ScheduleAssignment) o;
        return intervalStart == that.intervalStart && intervalEnd == that.intervalEnd && issueKey.equals(that.issueKey)
                && projectKey.equals(that.projectKey) && versionKey.equals(that.versionKey)
                && stageKey.equals(that.stageKey) && skillKey.equals(that.skillKey) && teamKey.equals(that.teamKey)
                && resourceKey.equals(that.resourceKey) && workLoad.equals(that.workLoad)
                && sprintIndexOrKanbanDay.equals(that.sprintIndexOrKanbanDay);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(issueKey, projectKey, versionKey, stageKey, skillKey, teamKey, resourceKey, intervalStart,
                intervalEnd, workLoad, sprintIndexOrKanbanDay);
    }

    @Override
    public String toString()
    {
        return "ScheduleAssignment{" + issueKey + ", team=" + teamKey.orElse(null) + ", version=" + versionKey.orElse(null)
                + ", " + intervalStart + ".." + intervalEnd + ", interval=" + sprintIndexOrKanbanDay.orElse(null) + "}";
    }
}
