/*
 * Accumulates outcomes across calls, and each call's report for a rank id replaces any earlier
 * one, so an id sits either in changedRankValues or in failures, never in both. The change
 * sequence is merged rather than replaced. build gives the response its own sequence object, and
 * the response constructor copies the maps.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the environment responses, failures and change sequence of rank operations into one
 * {@link RankOperationResponse}.
 */
public class RankOperationResponseBuilder
{
    private final Map<Long, String> changedRankValues = new LinkedHashMap<>();
    private final Map<Long, RankOperationResponse.FailureCause> failures = new LinkedHashMap<>();
    private final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();

    private RankOperationResponseBuilder()
    {
    }

    public static RankOperationResponseBuilder builder()
    {
        return new RankOperationResponseBuilder();
    }

    /**
     * Takes over the rank values the environment assigned and the ids it failed to rank.
     */
    public RankOperationResponseBuilder addEnvironmentResponse(final EnvironmentRankResponse environmentRankResponse)
    {
        for (final Map.Entry<Long, String> entry : environmentRankResponse.getChangedRankValues().entrySet())
        {
            failures.remove(entry.getKey());
            changedRankValues.put(entry.getKey(), entry.getValue());
        }
        // Failed ids are applied after the changed values, so an id the environment reports both
        // ways ends up failed.
        for (final Long failedId : environmentRankResponse.getFailedRankIds())
        {
            changedRankValues.remove(failedId);
            failures.put(failedId, RankOperationResponse.FailureCause.RANK_FAILED);
        }
        return this;
    }

    public RankOperationResponseBuilder addFailures(final Iterable<Long> rankIds,
                                                    final RankOperationResponse.FailureCause cause)
    {
        for (final Long rankId : rankIds)
        {
            changedRankValues.remove(rankId);
            failures.put(rankId, cause);
        }
        return this;
    }

    public RankOperationResponseBuilder setChangeSequence(final ScenarioChangeSequence sequence)
    {
        // Despite the name, each call incorporates the sequence into the collected one instead of
        // replacing it.
        changeSequence.incorporate(sequence);
        return this;
    }

    public RankOperationResponse build()
    {
        // A fresh sequence keeps the built response from sharing the builder's object, which a
        // later setChangeSequence call would otherwise alter.
        final ScenarioChangeSequence sequence = new ScenarioChangeSequence();
        sequence.incorporate(changeSequence);
        return new RankOperationResponse(changedRankValues, failures, sequence);
    }
}
