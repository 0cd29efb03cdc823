/*
 * Outgoing JSON for a scenario change. Only the static factory fills it, wrapping the verified
 * result's change count and change sequence into one GsonScenarioChange under "change".
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.google.gson.annotations.Expose;

public class GsonScenarioModifyResult implements GsonEntity
{
    @Expose
    private GsonScenarioChange change;

    @SuppressWarnings("unused")
    private GsonScenarioModifyResult()
    {
        /* for Gson */
    }

    public static GsonScenarioModifyResult fromScenarioOperationResult(final VerifiedScenarioOperationResult result)
    {
        final GsonScenarioModifyResult modifyResult = new GsonScenarioModifyResult();
        // Only the count and sequence are kept; nothing else from the result reaches the JSON.
        modifyResult.change = GsonScenarioChange.from(result.getChangeCount(), result.getChangeSequence());
        return modifyResult;
    }
}
