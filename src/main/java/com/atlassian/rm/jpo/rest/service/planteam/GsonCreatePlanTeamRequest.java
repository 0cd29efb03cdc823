/*
 * Converts plan-team creation data between the JSON shape that Gson reads and writes and the core
 * CreatePlanTeamRequest. Incoming JSON fills the exposed fields, all marked @Nullable except
 * schedulingMode. toSystemRequest wraps those fields in Optionals, and toSystemRequests does the
 * same for a whole list. In the other direction, the package-private constructor and
 * FROM_SYSTEM_ENTITY unwrap a core request's Optionals back into nullable fields.
 */
package com.atlassian.rm.jpo.rest.service.planteam;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonCreatePlanTeamRequest implements GsonEntity
{
    @Expose
    @Nullable
    protected Long teamId;
    @Expose
    @Nullable
    protected String title;
    @Expose
    @Nullable
    protected String avatarUrl;
    @Expose
    protected SchedulingMode schedulingMode;
    @Expose
    @Nullable
    protected Double velocity;
    @Expose
    @Nullable
    protected Double weeklyHours;
    @Expose
    @Nullable
    protected Long iterationLength;
    @Expose
    @Nullable
    protected Long issueSourceId;

    @Deprecated
    protected GsonCreatePlanTeamRequest() {}

    /**
     * Each Optional getter of the core request becomes null here when empty, and schedulingMode is
     * copied as it is. The arguments go to the full constructor in the same order its parameters
     * are declared.
     */
    GsonCreatePlanTeamRequest(final CreatePlanTeamRequest system)
    {
        this(
                system.getTeamId().orElse(null),
                system.getTitle().orElse(null),
                system.getAvatarUrl().orElse(null),
                system.getSchedulingMode(),
                system.getVelocity().orElse(null),
                system.getWeeklyHours().orElse(null),
                system.getIterationLength().orElse(null),
                system.getIssueSourceId().orElse(null));

    }

    public GsonCreatePlanTeamRequest(
            final @Nullable Long teamId,
            final @Nullable String title,
            final @Nullable String avatarUrl,
            final SchedulingMode schedulingMode,
            final @Nullable Double velocity,
            final @Nullable Double weeklyHours,
            final @Nullable Long iterationLength,
            final @Nullable Long issueSourceId)
    {
        this.teamId = teamId;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.schedulingMode = schedulingMode;
        this.velocity = velocity;
        this.weeklyHours = weeklyHours;
        this.iterationLength = iterationLength;
        this.issueSourceId = issueSourceId;
    }

    public Long getTeamId()
    {
        return teamId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public SchedulingMode getSchedulingMode()
    {
        return schedulingMode;
    }

    public Double getVelocity()
    {
        return velocity;
    }

    public Double getWeeklyHours()
    {
        return weeklyHours;
    }

    public Long getIterationLength()
    {
        return iterationLength;
    }

    public Long getIssueSourceId()
    {
        return issueSourceId;
    }

    /**
     * Each nullable field is wrapped with Optional.ofNullable, so a null or missing JSON value
     * reaches the core request as an empty Optional. The ninth argument is always
     * Optional.empty(), so this JSON shape never supplies that value. Any DataValidationException
     * from createRequest propagates to the caller.
     */
    public CreatePlanTeamRequest toSystemRequest() throws DataValidationException
    {
        return CreatePlanTeamRequest.createRequest(Optional.ofNullable(teamId),
                Optional.ofNullable(title),
                Optional.ofNullable(avatarUrl),
                schedulingMode,
                Optional.ofNullable(velocity),
                Optional.ofNullable(weeklyHours),
                Optional.ofNullable(iterationLength),
                Optional.ofNullable(issueSourceId),
                Optional.empty()
        );
    }

    /**
     * Converts entries in list order, so output index i matches input index i. The first entry
     * that fails validation ends the loop with its exception, and no partial list is returned. An
     * empty input gives an empty list. Validation.notNull runs before input.size() is read.
     */
    public static List<CreatePlanTeamRequest> toSystemRequests(final List<GsonCreatePlanTeamRequest> input)
            throws DataValidationException
    {
        Validation.notNull(input);

        final List<CreatePlanTeamRequest> retVal = new ArrayList<>(input.size());
        for (final GsonCreatePlanTeamRequest inputEntry : input)
        {
            retVal.add(inputEntry.toSystemRequest());
        }
        return retVal;
    }

    /**
     * Lets code that expects a java.util.function.Function reuse the package-private converting
     * constructor.
     */
    @SuppressWarnings ({"unused", "InnerClassTooDeeplyNested"})
    public static final Function<CreatePlanTeamRequest, GsonCreatePlanTeamRequest> FROM_SYSTEM_ENTITY =
            new Function<CreatePlanTeamRequest, GsonCreatePlanTeamRequest>()
    {
        @Override
        public GsonCreatePlanTeamRequest apply(final @Nullable CreatePlanTeamRequest input)
        {
            return new GsonCreatePlanTeamRequest(input);
        }
    };
}
