/*
 * Request body naming only the scenario whose commit list is wanted. toSystemRequest wraps the
 * scenario from GsonScenarioRequest in a ScenarioCommitListRequest.
 */
package com.atlassian.rm.jpo.rest.service.scenario.commit;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioCommitListRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;

public class GsonScenarioCommitListRequest extends GsonScenarioRequest
{
    private GsonScenarioCommitListRequest()
    {
        /* for Gson */
    }

    public ScenarioCommitListRequest toSystemRequest() throws DataValidationException
    {
        return new ScenarioCommitListRequest(getScenario());
    }
}
