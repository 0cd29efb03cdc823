/*
 * Reads the change sequence the client knows along with the inherited scenario, and converts both
 * into the core request that counts uncommitted changes. The change sequence is optional in the
 * body, so conversion supplies a fallback and the core request always receives one.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks for the uncommitted changes of a scenario: {"planId": n, "scenarioId": m,
 * "changeSequence": {...}} with the change sequence the client knows, if any.
 */
public class GsonScenarioUncommittedChangeCountRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private GsonChangeSequence changeSequence;

    private GsonScenarioUncommittedChangeCountRequest()
    {
        /* for Gson */
    }

    public ScenarioUncommittedChangeCountRequest toSystemRequest() throws DataValidationException
    {
        // When the body leaves out changeSequence, a newly constructed ScenarioChangeSequence is
        // passed instead of null. A present one is converted and may throw
        // DataValidationException.
        return new ScenarioUncommittedChangeCountRequest(getScenario(),
                changeSequence == null ? new ScenarioChangeSequence() : changeSequence.toChangeSequence());
    }
}
