/*
 * Immutable value holding nine parts of one placement. Each part is an Optional that the
 * constructor checks for null, so a missing part is Optional.empty(), never null. The getters
 * return the stored Optionals as they are.
 */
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
    /**
     * The work load placed in this assignment, as a double; its unit is not fixed by this class.
     */
    private final Optional<Double> workLoad;
    /**
     * An open end is marked by the extreme long value, not by Optional.empty(). Code that takes
     * end minus start must allow for it. For example, Long.MAX_VALUE minus a start of 0 fits in a
     * long, but Long.MAX_VALUE minus a negative start overflows.
     */
    private final Optional<Long> intervalStart;
    private final Optional<Long> intervalEnd;

    public IssueAssignment(final Optional<String> versionKey, final Optional<Long> projectKey,
                           final Optional<String> teamKey, final Optional<String> resourceKey,
                           final Optional<String> skillKey, final Optional<Integer> sprintIndex,
                           final Optional<Double> workLoad, final Optional<Long> intervalStart,
                           final Optional<Long> intervalEnd)
    {
        // requireNonNull throws NullPointerException for a null Optional but accepts an empty one.
        // The parameter order matches the getters, so swapped arguments of the same type are not
        // caught.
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
}
