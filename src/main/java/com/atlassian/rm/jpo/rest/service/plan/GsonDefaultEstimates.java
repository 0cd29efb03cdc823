/*
 * Carries a plan's default time and story-point estimates as nullable JSON fields. The two
 * function constants convert to a DefaultDefaultEstimate and from any DefaultEstimate, wrapping
 * null as Optional.empty in one direction and unwrapping empty to null in the other.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.plan.data.DefaultDefaultEstimate;
import com.atlassian.rm.jpo.core.plan.data.DefaultEstimate;
import com.google.gson.annotations.Expose;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonDefaultEstimates implements GsonEntity
{
    /**
     * Null fields become Optional.empty, so an absent estimate stays absent rather than becoming
     * zero.
     */
    public static final Function<GsonDefaultEstimates, DefaultDefaultEstimate>
            TO_SYSTEM_ENTITY_TRANSFORMATION =
            (gsonDefaultEstimates) ->
                    new DefaultDefaultEstimate(Optional.ofNullable(gsonDefaultEstimates.getTimeEstimate()), Optional.ofNullable(gsonDefaultEstimates.getStoryPointsEstimate()));

    /**
     * Empty Optionals become null fields, which Gson can omit from the JSON.
     */
    public static final Function<DefaultEstimate, GsonDefaultEstimates>
            FROM_SYSTEM_ENTITY_TRANSFORMATION =
            (defaultEstimates) ->
                    new GsonDefaultEstimates(
                            defaultEstimates.getTimeEstimate().orElse(null),
                            defaultEstimates.getStoryPointsEstimate().orElse(null)
                    );
    /**
     * Integer here, while story points below are a Double, so fractional story points survive but
     * time estimates are whole numbers.
     */
    @Expose @Nullable
    private Integer timeEstimate;

    @Expose @Nullable
    private Double storyPointsEstimate;

    @Deprecated // Required for gson
    private GsonDefaultEstimates()
    {
        // for gson use
    }

    public GsonDefaultEstimates(
            @Nullable Integer timeEstimate,
            @Nullable Double storyPointsEstimate)
    {
        this.timeEstimate = timeEstimate;
        this.storyPointsEstimate = storyPointsEstimate;
    }

    public Integer getTimeEstimate()
    {
        return timeEstimate;
    }

    public Double getStoryPointsEstimate()
    {
        return storyPointsEstimate;
    }
}
