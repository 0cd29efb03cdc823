/*
 * Fluent builder for CreatePlanTeamForPlanRequest. Plan id and scheduling mode are fixed by the
 * constructor, and every other field starts as Optional.empty() until a chained setter that
 * returns this changes it. build passes all ten values to the request constructor, which may
 * reject them with DataValidationException.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.Optional;
import java.util.Set;

public class CreatePlanTeamForPlanRequestBuilder
{
    private final long planId;
    private final SchedulingMode schedulingMode;
    /**
     * Unset fields stay Optional.empty() rather than null, so a build with no setter calls passes
     * empty Optionals.
     */
    private Optional<Long> teamId = Optional.empty();
    private Optional<String> title = Optional.empty();
    private Optional<String> avatarUrl = Optional.empty();
    private Optional<Double> velocity = Optional.empty();
    private Optional<Double> weeklyHours = Optional.empty();
    private Optional<Long> iterationLength = Optional.empty();
    private Optional<Long> issueSourceId = Optional.empty();
    /**
     * Wrapped in an Optional, so that not setting the sprints stays distinguishable from setting
     * an empty set.
     */
    private Optional<Set<Long>> excludedSprints = Optional.empty();

    public CreatePlanTeamForPlanRequestBuilder(final long planId, final SchedulingMode schedulingMode)
    {
        this.planId = planId;
        this.schedulingMode = schedulingMode;
    }

    /**
     * Each setter stores the given Optional unchanged, so passing Optional.empty() clears an
     * earlier value. build reads the current fields, so the same builder can build again after
     * further changes.
     */
    public CreatePlanTeamForPlanRequestBuilder setTeamId(final Optional<Long> teamId)
    {
        this.teamId = teamId;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setTitle(final Optional<String> title)
    {
        this.title = title;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setAvatarUrl(final Optional<String> avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setVelocity(final Optional<Double> velocity)
    {
        this.velocity = velocity;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setWeeklyHours(final Optional<Double> weeklyHours)
    {
        this.weeklyHours = weeklyHours;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setIterationLength(final Optional<Long> iterationLength)
    {
        this.iterationLength = iterationLength;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setIssueSourceId(final Optional<Long> issueSourceId)
    {
        this.issueSourceId = issueSourceId;
        return this;
    }

    public CreatePlanTeamForPlanRequestBuilder setExcludedSprints(final Optional<Set<Long>> excludedSprints)
    {
        this.excludedSprints = excludedSprints;
        return this;
    }

    /**
     * Validation happens here, not in the setters. The arguments follow the request constructor's
     * order, with schedulingMode fifth, so both sides must change together.
     */
    public CreatePlanTeamForPlanRequest build() throws DataValidationException
    {
        return new CreatePlanTeamForPlanRequest(planId, teamId, title, avatarUrl, schedulingMode, velocity,
                weeklyHours, iterationLength, issueSourceId, excludedSprints);
    }
}
