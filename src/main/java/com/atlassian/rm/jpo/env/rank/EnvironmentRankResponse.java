/*
 * Immutable result of a rank call, built from Guava immutable collections, so one instance can be
 * shared freely between callers.
 */
package com.atlassian.rm.jpo.env.rank;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * The outcome of a rank operation: the new rank value of every id it moved, and the ids it could
 * not rank.
 */
public final class EnvironmentRankResponse
{
    /**
     * Shared result for a call that changed nothing and failed nothing; both of its collections
     * are empty and immutable.
     */
    public static final EnvironmentRankResponse EMPTY = new EnvironmentRankResponse(ImmutableMap.of(), ImmutableSet.of());

    /**
     * ImmutableMap keeps insertion order, so the rank order promised by the getter depends on the
     * builder adding entries in rank order.
     */
    private final ImmutableMap<Long, String> changedRankValues;
    private final ImmutableSet<Long> failedRankIds;

    public EnvironmentRankResponse(final ImmutableMap<Long, String> changedRankValues, final ImmutableSet<Long> failedRankIds)
    {
        this.changedRankValues = changedRankValues;
        this.failedRankIds = failedRankIds;
    }

    /**
     * The new rank value of every moved id, in rank order.
     */
    public ImmutableMap<Long, String> getChangedRankValues()
    {
        return changedRankValues;
    }

    public ImmutableSet<Long> getFailedRankIds()
    {
        return failedRankIds;
    }
}
