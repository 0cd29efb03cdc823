package com.atlassian.rm.jpo.core.rank;

/**
 * Chooses the rank id a ranged item key gets when it is first mapped. Rank ids of all domains
 * share the environment's one rank, so the ids chosen must not collide.
 */
public interface RangeToIdConverter
{
    /**
     * @param key       the key that is given a rank id
     * @param mappingId a positive number no other mapping has, taken from the stored mapping row
     */
    long toRankId(RangedItemKey key, long mappingId);
}
