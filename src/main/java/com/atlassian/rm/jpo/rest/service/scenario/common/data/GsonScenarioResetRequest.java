package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;

/**
 * Drops every change of a scenario: {"planId": n, "scenarioId": m}.
 */
public class GsonScenarioResetRequest extends GsonScenarioRequest
{
    private GsonScenarioResetRequest()
    {
        /* for Gson */
    }
}
