/*
 * Spring component that turns a core ScenarioCommitResult into a GsonScenarioCommitResponse.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioCommitResponseFactory")
public class GsonScenarioCommitResponseFactory
{
    public GsonScenarioCommitResponse create(final ScenarioCommitResult result)
    {
        final String itemKey;
        // The item key of a present item wrapper wins. Only without a wrapper does the new item
        // key count, and with neither the key is null.
        if (result.getScenariofiableItemWrapper().isPresent())
        {
            itemKey = result.getScenariofiableItemWrapper().get().getItemKey();
        }
        else
        {
            itemKey = result.getNewItemKey().orElse(null);
        }
        // The error is sent as the name of its error type, or as null when there is none.
        final String error = result.getError().isPresent() ? result.getError().get().getErrorType().name() : null;
        return new GsonScenarioCommitResponse(result.wasSuccessful(), result.isPartial(), itemKey, error,
                GsonScenarioChange.from(result.getOperationResult().getChangeCount(),
                        result.getOperationResult().getChangeSequence()));
    }
}
