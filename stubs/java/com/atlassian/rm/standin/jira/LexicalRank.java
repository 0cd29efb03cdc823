/*
 * Stand-in for Jira (the host application): the values of its global rank. A rank value is a
 * string of base-36 digits (0-9, a-z) read as a fraction, never ending in "0"; comparing values as
 * strings gives the rank order, and between any two values a new one can be made without
 * touching the others.
 */
package com.atlassian.rm.standin.jira;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Rank values here are bare base-36 strings with no bucket and no sub-rank part, unlike Jira's own
 * LexoRank values, which carry a bucket digit and a bar before the value and a colon after it.
 */
final class LexicalRank
{
    private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final int BASE = DIGITS.length();

    /**
     * A value strictly between the two: "" stands for the lowest bound, null for no upper bound.
     */
    static String between(final String lower, @Nullable final String upper)
    {
        if (upper != null && lower.compareTo(upper) >= 0)
        {
            throw new IllegalArgumentException(lower + " is not below " + upper);
        }
        if (upper != null)
        {
            int common = 0;
            while (common < upper.length() && digitChar(lower, common) == upper.charAt(common))
            {
                common++;
            }
            if (common > 0)
            {
                return upper.substring(0, common)
                    + between(lower.length() > common ? lower.substring(common) : "", upper.substring(common));
            }
        }
        final int lowerDigit = lower.isEmpty() ? 0 : DIGITS.indexOf(lower.charAt(0));
        final int upperDigit = upper == null ? BASE : DIGITS.indexOf(upper.charAt(0));
        if (upperDigit - lowerDigit > 1)
        {
            return String.valueOf(DIGITS.charAt((lowerDigit + upperDigit + 1) / 2));
        }
        if (upper != null && upper.length() > 1)
        {
            return upper.substring(0, 1);
        }
        return DIGITS.charAt(lowerDigit) + between(lower.length() > 1 ? lower.substring(1) : "", null);
    }

    /**
     * Evenly spread values for a list of the given size, in ascending order.
     */
    static List<String> spread(final int count)
    {
        int width = 1;
        long space = BASE;
        while (space < (count + 1L) * 1000L)
        {
            width++;
            space *= BASE;
        }
        final long step = space / (count + 1L);
        final List<String> values = new ArrayList<>();
        for (int i = 1; i <= count; i++)
        {
            final StringBuilder value = new StringBuilder(Long.toString(i * step, BASE));
            while (value.length() < width)
            {
                value.insert(0, '0');
            }
            int end = value.length();
            while (end > 0 && value.charAt(end - 1) == '0')
            {
                end--;
            }
            values.add(value.substring(0, end));
        }
        return values;
    }

    private static char digitChar(final String value, final int index)
    {
        return index < value.length() ? value.charAt(index) : DIGITS.charAt(0);
    }
}
