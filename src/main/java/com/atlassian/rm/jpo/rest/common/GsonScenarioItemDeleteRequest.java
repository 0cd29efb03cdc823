package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes items of a scenario: {"planId": n, "scenarioId": m, "itemKeys": ["12", "SCEN-..."]}.
 */
public class GsonScenarioItemDeleteRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    protected GsonScenarioItemDeleteRequest()
    {
        /* for Gson */
    }

    public List<String> getItemKeys()
    {
        return itemKeys;
    }

    /**
     * Missing ids or a missing key list fail validation.
     */
    public BatchScenarioItemDeleteRequest toSystemRequest() throws DataValidationException
    {
        return new DefaultBatchScenarioItemDeleteRequest(getScenario(), new ArrayList<>(Validation.notNull(itemKeys)));
    }
}
