/*
 * Builds the rank endpoint's JSON from a verified rank response. It holds the change count and
 * sequence from the operation result, plus two maps keyed by rank id: one of new rank values and
 * one of failure causes.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.rank;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.jpo.core.rank.RankOperationResponse;
import com.atlassian.rm.jpo.core.rank.VerifiedScenarioRankOperationResponse;
import com.atlassian.rm.jpo.rest.service.scenario.common.data.GsonScenarioChange;
import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * What a rank request did: {"change": {...}, "rankValues": {"<rank id>": "<rank value>"},
 * "failures": {"<rank id>": "ANCHOR_NOT_FOUND"}}.
 */
public class GsonRankResponse implements GsonEntity
{
    @Expose
    private GsonScenarioChange change;

    @Expose
    private GsonHashMap<String, String> rankValues;

    @Expose
    private GsonHashMap<String, String> failures;

    @SuppressWarnings("unused")
    private GsonRankResponse()
    {
        /* for Gson */
    }

    public static GsonRankResponse from(final VerifiedScenarioRankOperationResponse response)
    {
        final GsonRankResponse gsonResponse = new GsonRankResponse();
        gsonResponse.change = GsonScenarioChange.from(response.getOperationResult().getChangeCount(),
                response.getOperationResult().getChangeSequence());
        // Both maps are created even when nothing changed or failed, so the JSON holds {} instead
        // of leaving the keys out.
        gsonResponse.rankValues = new GsonHashMap<>();
        gsonResponse.failures = new GsonHashMap<>();
        final RankOperationResponse rankResponse = response.getRankOperationResponse();
        for (final Map.Entry<Long, String> entry : rankResponse.getChangedRankValues().entrySet())
        {
            // Long rank ids become string keys through String.valueOf; for example, 10042L becomes
            // "10042". The values pass through unchanged.
            gsonResponse.rankValues.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        for (final Map.Entry<Long, RankOperationResponse.FailureCause> entry : rankResponse.getFailures().entrySet())
        {
            // Each failure cause is written as its enum constant name.
            gsonResponse.failures.put(String.valueOf(entry.getKey()), entry.getValue().name());
        }
        return gsonResponse;
    }
}
