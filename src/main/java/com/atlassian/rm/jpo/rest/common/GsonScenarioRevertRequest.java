package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Reverts scenario changes of items: {"planId": n, "scenarioId": m, "itemKeys": [...],
 * "changeSequence": {...}}. The change sequence the client last saw is optional; without it the
 * revert is not checked against newer changes.
 */
public class GsonScenarioRevertRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    @Nullable
    private GsonChangeSequence changeSequence;

    protected GsonScenarioRevertRequest()
    {
        /* for Gson */
    }

    public BatchScenarioRevertRequest toSystemRequest() throws DataValidationException
    {
        final ScenarioChangeSequence sequence = changeSequence == null
                ? new ScenarioChangeSequence()
                : changeSequence.toChangeSequence();
        return new DefaultBatchScenarioRevertRequest(getScenario(), new ArrayList<>(Validation.notNull(itemKeys)), sequence);
    }
}
