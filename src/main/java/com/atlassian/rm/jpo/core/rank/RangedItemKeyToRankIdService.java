/*
 * Implemented by RangedItemKeyToRankIdConverter, which RangedItemKeyToRankIdConverterFactory
 * creates per domain; of these methods only getOrCreateRankIds adds mappings and only
 * deleteRankdItemKeys removes them.
 */
package com.atlassian.rm.jpo.core.rank;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The stored mapping between the ranged item keys of one domain and their rank ids in the
 * environment's rank. Maps are keyed by rank id.
 */
public interface RangedItemKeyToRankIdService
{
    /**
     * Rank ids of all keys, creating the missing ones; in the order of the given keys.
     */
    LinkedHashMap<Long, RangedItemKey> getOrCreateRankIds(Collection<RangedItemKey> keys) throws Exception;

    /**
     * Rank ids of the keys that have one; keys without are left out.
     */
    Map<Long, RangedItemKey> tryGetRankIds(Collection<RangedItemKey> keys) throws Exception;

    /**
     * Rank id of a single key, read without creating one; empty when the key has no mapping.
     */
    Optional<Long> get(RangedItemKey key) throws Exception;

    /**
     * Every mapped key of the range.
     */
    Map<Long, RangedItemKey> getIdsInRange(long rangeId) throws Exception;

    /**
     * Removes the mappings of the keys. The environment's rank is left as it is.
     */
    void deleteRankdItemKeys(Set<RangedItemKey> keys) throws Exception;
}
