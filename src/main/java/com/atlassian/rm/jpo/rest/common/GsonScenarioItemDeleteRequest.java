package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonScenarioItemDeleteRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    protected GsonScenarioItemDeleteRequest()
    {
        /* for Gson */
    }

    public BatchScenarioItemDeleteRequest toSystemRequest() throws DataValidationException
    {
        return new DefaultBatchScenarioItemDeleteRequest(getScenario(), new ArrayList<>(Validation.notNull(itemKeys)));
    }
}
