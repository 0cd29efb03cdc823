package com.atlassian.rm.jpo.rest.common;

import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Base of the request bodies that concern a plan and, optionally, one of its scenarios:
 * {"planId": n, "scenarioId": m}; without a scenario id the plan itself is meant.
 */
public class GsonOptionalScenarioRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private Long scenarioId;

    protected GsonOptionalScenarioRequest()
    {
        /* for Gson */
    }

    public Optional<Long> getScenarioIdOptional()
    {
        return Optional.ofNullable(scenarioId);
    }
}
