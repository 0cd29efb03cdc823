/*
 * Chooses issue rank ids. An item key that reads as a positive number is used as the issue id
 * itself, and anything else falls back to the generated negative id.
 */
package com.atlassian.rm.jpo.core.rank;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default-range converter of the issue domain: a real issue (numeric item key) is ranked under its
 * issue id, so its default rank is the issue's own rank in the environment. Any other key gets a
 * generated id.
 */
@Component ("com.atlassian.rm.jpo.core.rank.IssueRangeToIdConverter")
public class IssueRangeToIdConverter implements RangeToIdConverter
{
    private final GeneratedRangeToIdConverter generatedConverter;

    @Autowired
    public IssueRangeToIdConverter(final GeneratedRangeToIdConverter generatedConverter)
    {
        this.generatedConverter = generatedConverter;
    }

    @Override
    public long toRankId(final RangedItemKey key, final long mappingId)
    {
        final String itemKey = key.getItemKey();
        // Fewer than 19 digits always fit in a long, so parseLong cannot overflow here. "0042"
        // gives 42, while "", "A-1" and a 19-digit key fall through.
        if (!itemKey.isEmpty() && itemKey.chars().allMatch(Character::isDigit) && itemKey.length() < 19)
        {
            final long issueId = Long.parseLong(itemKey);
            // Zero parses but is not taken. "0" gets a generated id, and only positive issue ids
            // are used as they are.
            if (issueId > 0)
            {
                return issueId;
            }
        }
        return generatedConverter.toRankId(key, mappingId);
    }
}
