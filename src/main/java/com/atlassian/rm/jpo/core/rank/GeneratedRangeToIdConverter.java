/*
 * Converter that derives a rank id from the mapping id alone and ignores the key.
 */
package com.atlassian.rm.jpo.core.rank;

import org.springframework.stereotype.Component;

/**
 * Gives every key a rank id of its own, derived from its mapping row. The ids are negative, so
 * they never collide with the ids of environment entities (such as issues) that the environment
 * ranks under their own id.
 */
@Component ("com.atlassian.rm.jpo.core.rank.GeneratedRangeToIdConverter")
public class GeneratedRangeToIdConverter implements RangeToIdConverter
{
    @Override
    public long toRankId(final RangedItemKey key, final long mappingId)
    {
        // Negates the positive mapping id, so mapping 42 gets rank id -42.
        return -mappingId;
    }
}
