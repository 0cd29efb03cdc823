package com.atlassian.rm.jpo.basics.issue;

import java.util.Objects;
import java.util.Optional;

/**
 * One piece of scheduled work of an issue as a calculation placed it: which team, resource, skill
 * and release it went to, in which sprint (or kanban day) and interval, and with which work load.
 * An interval end that is open is Long.MIN_VALUE or Long.MAX_VALUE.
 */
public final class IssueAssignment
{
    private final Optional<String> versionKey;
    private final Optional<Long> projectKey;
    private final Optional<String> teamKey;
    private final Optional<String> resourceKey;
    private final Optional<String> skillKey;
    private final Optional<Integer> sprintIndex;
    private final Optional<Double> workLoad;
    private final Optional<Long> intervalStart;
    private final Optional<Long> intervalEnd;

    public IssueAssignment(final Optional<String> versionKey, final Optional<Long> projectKey,
                           final Optional<String> teamKey, final Optional<String> resourceKey,
                           final Optional<String> skillKey, final Optional<Integer> sprintIndex,
                           final Optional<Double> workLoad, final Optional<Long> intervalStart,
                           final Optional<Long> intervalEnd)
    {
        this.versionKey = Objects.requireNonNull(versionKey);
        this.projectKey = Objects.requireNonNull(projectKey);
        this.teamKey = Objects.requireNonNull(teamKey);
        this.resourceKey = Objects.requireNonNull(resourceKey);
        this.skillKey = Objects.requireNonNull(skillKey);
        this.sprintIndex = Objects.requireNonNull(sprintIndex);
        this.workLoad = Objects.requireNonNull(workLoad);
        this.intervalStart = Objects.requireNonNull(intervalStart);
        this.intervalEnd = Objects.requireNonNull(intervalEnd);
    }

    public Optional<String> getVersionKey()
    {
        return versionKey;
    }

    public Optional<Long> getProjectKey()
    {
        return projectKey;
    }

    public Optional<String> getTeamKey()
    {
        return teamKey;
    }

    public Optional<String> getResourceKey()
    {
        return resourceKey;
    }

    public Optional<String> getSkillKey()
    {
        return skillKey;
    }

    public Optional<Integer> getSprintIndex()
    {
        return sprintIndex;
    }

    public Optional<Double> getWorkLoad()
    {
        return workLoad;
    }

    public Optional<Long> getIntervalStart()
    {
        return intervalStart;
    }

    public Optional<Long> getIntervalEnd()
    {
        return intervalEnd;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof IssueAssignment))
        {
            return false;
        }
        final IssueAssignment that = (IssueAssignment) o;
        return versionKey.equals(that.versionKey) && projectKey.equals(that.projectKey)
                && teamKey.equals(that.teamKey) && resourceKey.equals(that.resourceKey)
                && skillKey.equals(that.skillKey) && sprintIndex.equals(that.sprintIndex)
                && workLoad.equals(that.workLoad) && intervalStart.equals(that.intervalStart)
                && intervalEnd.equals(that.intervalEnd);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(versionKey, projectKey, teamKey, resourceKey, skillKey, sprintIndex, workLoad,
                intervalStart, intervalEnd);
    }
}
