/*
 * Creation request for a plan team tied to a specific plan: it carries the plan id alongside the
 * team fields inherited from CreatePlanTeamRequest. Callers go through createRequest, which checks
 * its inputs, hands planId and scheduling mode to CreatePlanTeamForPlanRequestBuilder and lets the
 * setters carry the optional fields before build produces the instance.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;
import java.util.Set;

public class CreatePlanTeamForPlanRequest extends CreatePlanTeamRequest
{
    private final long planId;

    /**
     * Package-private, so outside code reaches it only through createRequest or the builder; the
     * superclass constructor runs the null and at-least-one checks on every field except planId,
     * which as a primitive is taken as given.
     */
    CreatePlanTeamForPlanRequest(
            final long planId,
            final Optional<Long> teamId,
            final Optional<String> title,
            final Optional<String> avatarUrl,
            final SchedulingMode schedulingMode,
            final Optional<Double> velocity,
            final Optional<Double> weeklyHours,
            final Optional<Long> iterationLength,
            final Optional<Long> issueSourceId,
            final Optional<Set<Long>> excludedSprints) throws DataValidationException
    {
        super(teamId, title, avatarUrl, schedulingMode, velocity, weeklyHours, iterationLength, issueSourceId, excludedSprints);
        this.planId = planId;
    }

    public long getPlanId()
    {
        return planId;
    }

    public static CreatePlanTeamForPlanRequest createRequest(
            final long planId,
            final Optional<Long> teamId,
            final Optional<String> title,
            final Optional<String> avatarUrl,
            final SchedulingMode schedulingMode,
            final Optional<Double> velocity,
            final Optional<Double> weeklyHours,
            final Optional<Long> iterationLength,
            final Optional<Long> issueSourceId,
            final Optional<Set<Long>> excludedSprints) throws DataValidationException
    {
        Validation.notNull(teamId);
        Validation.notNull(title);

        // Rejects a request with neither a team id nor a title, e.g. both Optional.empty(), with a
        // specific message before any builder work; teamId and title are null-checked first so
        // isPresent is never called on null.
        if (!teamId.isPresent() && !title.isPresent())
        {
            throw new DataValidationException("Team ID or title must be provided");
        }

        final CreatePlanTeamForPlanRequest instance = new CreatePlanTeamForPlanRequestBuilder(planId, Validation.notNull(schedulingMode))
                .setTeamId(teamId)
                .setTitle(title)
                .setAvatarUrl(Validation.notNull(avatarUrl))
                .setVelocity(Validation.notNull(velocity))
                .setWeeklyHours(Validation.notNull(weeklyHours))
                .setIterationLength(Validation.notNull(iterationLength))
                .setIssueSourceId(Validation.notNull(issueSourceId))
                .setExcludedSprints(Validation.notNull(excludedSprints))
                .build();

        return instance;
    }
}
