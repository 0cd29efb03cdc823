package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;

/**
 * Deletes a scenario: {"planId": n, "scenarioId": m}.
 */
public class GsonScenarioDeleteRequest extends GsonScenarioRequest
{
    private GsonScenarioDeleteRequest()
    {
        /* for Gson */
    }
}
