/*
 * Comparator built once from a list of item keys. It sorts ranged keys by where their item key
 * first appears in that list, whatever range the keys belong to.
 */
package com.atlassian.rm.jpo.core.rank;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders ranged item keys by the position of their item key in a given list. Keys whose item key
 * is not listed come last.
 */
public class RangedItemKeyListComparator implements Comparator<RangedItemKey>
{
    private final Map<String, Integer> positions = new HashMap<>();

    public RangedItemKeyListComparator(final List<String> itemKeys)
    {
        for (int i = 0; i < itemKeys.size(); i++)
        {
            // putIfAbsent keeps the first position of a repeated item key. For [a, b, a], a sorts
            // at 0, not 2.
            positions.putIfAbsent(itemKeys.get(i), i);
        }
    }

    @Override
    public int compare(final RangedItemKey first, final RangedItemKey second)
    {
        return Integer.compare(position(first), position(second));
    }

    private int position(final RangedItemKey key)
    {
        final Integer position = positions.get(key.getItemKey());
        // Unlisted keys get Integer.MAX_VALUE and tie with one another, so a stable sort keeps
        // their incoming order after all listed keys.
        return position == null ? Integer.MAX_VALUE : position;
    }
}
