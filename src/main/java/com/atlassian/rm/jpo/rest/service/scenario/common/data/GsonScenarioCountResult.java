/*
 * Built only through from, which reads a verified operation result.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.google.gson.annotations.Expose;

/**
 * The uncommitted changes of a scenario: {"count": n, "change": {...}}, where count is the number of
 * changed items of every kind.
 */
public class GsonScenarioCountResult implements GsonEntity
{
    @Expose
    private int count;

    @Expose
    private GsonScenarioChange change;

    @SuppressWarnings("unused")
    private GsonScenarioCountResult()
    {
        /* for Gson */
    }

    public static GsonScenarioCountResult from(final VerifiedScenarioOperationResult result)
    {
        final GsonScenarioCountResult countResult = new GsonScenarioCountResult();
        // count is the size of getAllAffectedKeys, taken across all target types together. For
        // example, two issues and one team give 3.
        countResult.count = result.getChangeCount().getAllAffectedKeys().size();
        // The change part repeats the same change count in detail, together with the change
        // sequence.
        countResult.change = GsonScenarioChange.from(result.getChangeCount(), result.getChangeSequence());
        return countResult;
    }
}
