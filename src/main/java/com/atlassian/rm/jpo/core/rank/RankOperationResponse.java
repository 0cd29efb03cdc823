/*
 * Holds the outcome per rank id in two insertion-ordered maps, which the builder and incorporate
 * keep free of shared ids, next to a mutable change sequence. RankOperationResponseBuilder creates
 * instances, and callers read snapshots through the getters. incorporate folds another response
 * into this instance and changes it in place.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of one or more rank operations: the new rank values of the moved rank ids, the rank
 * ids that could not be ranked and why, and the scenario change sequence the operations produced.
 * Responses of several operations are combined with {@link #incorporate(RankOperationResponse)}.
 */
public class RankOperationResponse
{
    public enum FailureCause
    {
        /**
         * The anchor of a before/after operation has no rank.
         */
        ANCHOR_NOT_FOUND,
        /**
         * The environment's rank could not move the id.
         */
        RANK_FAILED
    }

    private final Map<Long, String> changedRankValues;
    private final Map<Long, FailureCause> failures;
    private final ScenarioChangeSequence changeSequence;

    RankOperationResponse(final Map<Long, String> changedRankValues,
                          final Map<Long, FailureCause> failures,
                          final ScenarioChangeSequence changeSequence)
    {
        // The maps are copied, so later incorporate calls do not change the maps the builder
        // passed in.
        this.changedRankValues = new LinkedHashMap<>(changedRankValues);
        this.failures = new LinkedHashMap<>(failures);
        this.changeSequence = changeSequence;
    }

    /**
     * New rank value per moved rank id, in the order the operations reported them.
     */
    public ImmutableMap<Long, String> getChangedRankValues()
    {
        // Each call returns a fresh immutable copy, so later incorporate calls do not show up in a
        // map already handed out.
        return ImmutableMap.copyOf(changedRankValues);
    }

    public ImmutableMap<Long, FailureCause> getFailures()
    {
        return ImmutableMap.copyOf(failures);
    }

    public ScenarioChangeSequence getChangeSequence()
    {
        // Returns the live sequence, which incorporate keeps changing.
        return changeSequence;
    }

    /**
     * Adds the other response to this one. A later rank value of the same id replaces the earlier
     * one; an id that was ranked later is no longer reported as failed.
     */
    public void incorporate(final RankOperationResponse other)
    {
        // Failures are applied before changes. With id 5 changed here and failed in other, 5 moves
        // to failures with other's cause; an id already changed here keeps its map position when
        // other changes it again.
        for (final Map.Entry<Long, FailureCause> failure : other.failures.entrySet())
        {
            changedRankValues.remove(failure.getKey());
            failures.put(failure.getKey(), failure.getValue());
        }
        for (final Map.Entry<Long, String> change : other.changedRankValues.entrySet())
        {
            failures.remove(change.getKey());
            changedRankValues.put(change.getKey(), change.getValue());
        }
        changeSequence.incorporate(other.changeSequence);
    }
}
