/*
 * Adds no fields to GsonScenarioRequest; the scenario it names is all a reset needs.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;

public class GsonScenarioResetRequest extends GsonScenarioRequest
{
    private GsonScenarioResetRequest()
    {
        /* for Gson */
    }
}
