/*
 * Builds the answer to adding a scenario item from a verified operation result. The two factories
 * differ only in where the item key comes from.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.result.VerifiedScenarioOperationResult;
import com.google.gson.annotations.Expose;

import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * The answer to adding an item to a scenario: {"itemKey": "SCEN-...", "change": {...}}. The item
 * key is the (virtual) key the new item got.
 */
public class GsonScenarioAddResult implements GsonEntity
{
    @Expose
    @Nullable
    private String itemKey;

    @Expose
    private GsonScenarioChange change;

    @SuppressWarnings("unused")
    private GsonScenarioAddResult()
    {
        /* for Gson */
    }

    public static GsonScenarioAddResult fromScenarioOperationResult(final VerifiedScenarioOperationResult result)
    {
        // Takes the first key of getAllAffectedKeys in that collection's iteration order. With no
        // affected key the itemKey is null, and with several only the first is reported.
        final Iterator<RangedItemKey> keys = result.getChangeCount().getAllAffectedKeys().iterator();
        return fromScenarioOperationResultWithSpecificItemKey(result, keys.hasNext() ? keys.next().getItemKey() : null);
    }

    public static GsonScenarioAddResult fromScenarioOperationResultWithSpecificItemKey(
            final VerifiedScenarioOperationResult result, @Nullable final String itemKey)
    {
        final GsonScenarioAddResult addResult = new GsonScenarioAddResult();
        addResult.itemKey = itemKey;
        // The change part always comes from the same result, whichever item key was chosen.
        addResult.change = GsonScenarioChange.from(result.getChangeCount(), result.getChangeSequence());
        return addResult;
    }
}
