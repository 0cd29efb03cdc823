/*
 * Carries the one scenario to keep when multi-scenario mode is turned off. The getter returns the
 * id unchecked, so it may be null.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.google.gson.annotations.Expose;

public class GsonDisableMultiScenarioRequest extends GsonPlanRequest
{
    @Expose
    private Long scenarioToKeepId;

    @Deprecated // for Gson
    private GsonDisableMultiScenarioRequest()
    {
    }

    public Long getScenarioToKeepId()
    {
        return scenarioToKeepId;
    }
}
