/*
 * Two-valued tag that tells keys of the default range apart from keys of a scenario range.
 */
package com.atlassian.rm.jpo.core.rank;

/**
 * Whether a {@link RangedItemKey} belongs to the default rank (range 0) or to the rank of one
 * scenario.
 */
public enum RangeClassifier
{
    DEFAULT,
    SPECIFIC
}
