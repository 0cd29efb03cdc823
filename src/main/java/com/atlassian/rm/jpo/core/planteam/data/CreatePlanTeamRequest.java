/*
 * Immutable bundle of values for linking a team to a plan, where the team is either identified by
 * an existing id or described by a title for a new one. The constructor validates every field as
 * it assigns it, createRequest is a thin factory over it, and toEnvironmentRequest turns the title
 * and avatar into the environment-level request used to create the team itself.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.env.teams.DefaultEnvironmentCreateTeamRequest;
import com.atlassian.rm.jpo.env.teams.EnvironmentCreateTeamRequest;

import java.util.Optional;
import java.util.Set;

/**
 * The properties of a new link between plan and team.
 */
public class CreatePlanTeamRequest
{
    /**
     * Each Optional field must itself be non-null; emptiness means the value was not supplied.
     * Only teamId and title are tied together, by the rule that at least one of them must be
     * present.
     */
    protected final Optional<Long> teamId;
    protected final Optional<String> title;
    protected final Optional<String> avatarUrl;
    protected final SchedulingMode schedulingMode;
    protected final Optional<Double> velocity;
    protected final Optional<Double> weeklyHours;
    protected final Optional<Long> iterationLength;
    protected final Optional<Long> issueSourceId;
    protected final Optional<Set<Long>> excludedSprints;

    public CreatePlanTeamRequest(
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
        this.teamId = Validation.notNull(teamId);
        this.title = Validation.notNull(title);
        this.avatarUrl = Validation.notNull(avatarUrl);
        // Runs after both null checks so it only inspects real Optionals; a request with teamId =
        // Optional.of(7L) and an empty title passes, while two empty Optionals fail.
        Validation.Optionals.atLeastOneElementPresent(this.teamId, this.title);
        this.schedulingMode = Validation.notNull(schedulingMode);
        this.velocity = Validation.notNull(velocity);
        this.weeklyHours = Validation.notNull(weeklyHours);
        this.iterationLength = Validation.notNull(iterationLength);
        this.issueSourceId = Validation.notNull(issueSourceId);
        this.excludedSprints = Validation.notNull(excludedSprints);
    }

    public Optional<Long> getTeamId()
    {
        return teamId;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    public SchedulingMode getSchedulingMode()
    {
        return schedulingMode;
    }

    public Optional<Double> getVelocity()
    {
        return velocity;
    }

    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    public Optional<Long> getIterationLength()
    {
        return iterationLength;
    }

    public Optional<Long> getIssueSourceId()
    {
        return issueSourceId;
    }

    public Optional<Set<Long>> getExcludedSprints()
    {
        return excludedSprints;
    }

    public static CreatePlanTeamRequest createRequest(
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
        final CreatePlanTeamRequest instance = new CreatePlanTeamRequest(teamId, title, avatarUrl, schedulingMode,
                velocity, weeklyHours, iterationLength, issueSourceId, excludedSprints);

        return instance;
    }

    /**
     * Only title, avatar and the caller's shareable flag are passed on; team id, scheduling mode
     * and capacity fields stay with this request. An empty title becomes null before the notNull
     * check, so this is meant for requests that carry a title.
     */
    public EnvironmentCreateTeamRequest toEnvironmentRequest(final boolean shareable) throws DataValidationException
    {
        return new DefaultEnvironmentCreateTeamRequest(Validation.notNull(title.orElse(null)),
                shareable, Validation.notNull(avatarUrl));
    }
}
