package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Base of the request bodies that concern one scenario of a plan: {"planId": n, "scenarioId": m,
 * ...}. Both ids are required to name the scenario.
 */
public class GsonScenarioRequest extends GsonPlanRequest
{
    @Expose
    @Nullable
    private Long scenarioId;

    protected GsonScenarioRequest()
    {
        /* for Gson */
    }

    protected GsonScenarioRequest(@Nullable final Long planId, @Nullable final Long scenarioId)
    {
        super(planId);
        this.scenarioId = scenarioId;
    }

    @Nullable
    public Long getScenarioId()
    {
        return scenarioId;
    }

    public Scenario getScenario() throws DataValidationException
    {
        return new DefaultScenario(Validation.notNull(scenarioId), Validation.notNull(getPlanId()));
    }
}
