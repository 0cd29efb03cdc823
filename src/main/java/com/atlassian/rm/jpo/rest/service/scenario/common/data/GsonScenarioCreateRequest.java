/*
 * Gson binds the create-scenario body into this object, and every field may be absent. Each getter
 * turns a missing field into an empty Optional, so callers choose the defaults.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Creates a scenario of a plan: {"planId": n, "title": "...", "description": "...", "color":
 * "#...", "scenarioId": m}; with a scenario id the new scenario is a copy of that scenario.
 */
public class GsonScenarioCreateRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private String title;

    @Expose
    @Nullable
    private String description;

    @Expose
    @Nullable
    private String color;

    @Expose
    @Nullable
    private Long scenarioId;

    /**
     * Gson builds the object through this private constructor; the fields are set only by
     * deserialization.
     */
    private GsonScenarioCreateRequest()
    {
        /* for Gson */
    }

    public Optional<String> getTitle()
    {
        return Optional.ofNullable(title);
    }

    public Optional<String> getDescription()
    {
        return Optional.ofNullable(description);
    }

    public Optional<String> getColor()
    {
        return Optional.ofNullable(color);
    }

    /**
     * A boxed Long, so an absent id stays null, and therefore empty, instead of becoming 0.
     */
    public Optional<Long> getScenarioId()
    {
        return Optional.ofNullable(scenarioId);
    }
}
