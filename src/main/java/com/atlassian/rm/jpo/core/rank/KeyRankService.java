/*
 * Interface for ordering the ranged item keys of one domain. The read methods answer whether keys
 * have a rank and give their stored rank values, per key or per range. The write methods move keys
 * before or after an anchor or to either end, or drop a rank. Each write returns a
 * RankOperationResponse, whose change sequence a scenario gatekeeper can verify.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Ranks the keys of one domain (issues, stages or versions). Every {@link RangedItemKey} has its
 * own rank id in the environment's rank, so the same item can be ordered differently in the
 * default range and in each scenario.
 */
public interface KeyRankService
{
    /**
     * The given keys in rank order; keys without a rank are left out.
     */
    List<RangedItemKey> sort(Collection<RangedItemKey> keys) throws Exception;

    /**
     * Ranks the keys that have no rank yet last, in the order given.
     */
    RankOperationResponse stackUnknown(Collection<RangedItemKey> keys) throws Exception;

    /**
     * A range id of 0 is the default rank, as RangeClassifier describes. Any other id is the rank
     * of one scenario.
     */
    Set<RangedItemKey> getRankedKeys(long rangeId) throws Exception;

    boolean hasRankId(RangedItemKey itemKey) throws Exception;

    ImmutableMap<RangedItemKey, String> getRankValues(long rangeId) throws Exception;

    Optional<String> getRankValue(RangedItemKey itemKey) throws Exception;

    /**
     * The result is keyed by the keys themselves. A map can hold each key only once.
     */
    ImmutableMap<RangedItemKey, String> getRankValues(Collection<RangedItemKey> itemKeys) throws Exception;

    /**
     * Takes the keys as a list, so the keys being ranked have an order among themselves.
     */
    RankOperationResponse rankBefore(List<RangedItemKey> itemsToRank, RangedItemKey anchor) throws Exception;

    RankOperationResponse rankAfter(List<RangedItemKey> itemsToRank, RangedItemKey anchor) throws Exception;

    /**
     * Same as rankAfter above, but carried out on a connection the caller supplies.
     */
    RankOperationResponse rankAfter(ConnectionAdapter connectionAdapter, List<RangedItemKey> itemsToRank,
                                    RangedItemKey anchor) throws Exception;

    RankOperationResponse rankFirst(List<RangedItemKey> itemsToRank) throws Exception;

    RankOperationResponse rankLast(List<RangedItemKey> itemsToRank) throws Exception;

    /**
     * Removes the key's rank, if it has one.
     */
    RankOperationResponse tryDelete(RangedItemKey entity) throws Exception;

    /**
     * Same as tryDelete above, but carried out on a connection the caller supplies.
     */
    RankOperationResponse tryDelete(ConnectionAdapter connectionAdapter, RangedItemKey entity) throws Exception;
}
