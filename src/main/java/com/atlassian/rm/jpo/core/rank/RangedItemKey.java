package com.atlassian.rm.jpo.core.rank;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * For every scenario there is a distinct rank.
 * <p>
 * This is done in order to allow the same entity to have a different ordering after ranking
 * in different scenarios.
 * <p>
 * In order to support this, every RangedItemKey object consists of a range, an item key and a
 * classifier that is derived from the range.
 */
public class RangedItemKey
{
    /**
     * Range 0 marks the default rank; any positive range is classified SPECIFIC.
     */
    private static final long DEFAULT_RANGE = 0L;

    private final long range;
    private final String itemKey;
    private final RangeClassifier classifier;

    private RangedItemKey(final long range, final String itemKey)
    {
        // A negative range throws IllegalArgumentException, and a null item key throws
        // NullPointerException.
        Preconditions.checkArgument(range >= 0);
        Objects.requireNonNull(itemKey);

        this.range = range;
        this.itemKey = itemKey;
        // The classifier is derived from the range, so equals and hashCode can leave it out and
        // stay consistent.
        this.classifier = range == DEFAULT_RANGE ? RangeClassifier.DEFAULT : RangeClassifier.SPECIFIC;
    }

    public static RangedItemKey ranged(final long range, final String itemKey)
    {
        return new RangedItemKey(range, itemKey);
    }

    public static RangedItemKey defaultRanged(final String itemKey)
    {
        return new RangedItemKey(DEFAULT_RANGE, itemKey);
    }

    public long getRange()
    {
        return range;
    }

    public String getItemKey()
    {
        return itemKey;
    }

    public RangeClassifier getClassifier()
    {
        return classifier;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RangedItemKey that = (RangedItemKey) o;

        // The same item key in two different ranges gives two unequal keys.
        if (range != that.range) return false;
        return itemKey.equals(that.itemKey);
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit range into an int the same way Long.hashCode does.
        int result = (int) (range ^ (range >>> 32));
        result = 31 * result + itemKey.hashCode();
        return result;
    }
}
