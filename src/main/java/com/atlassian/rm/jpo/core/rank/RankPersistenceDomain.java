/*
 * The converter stores a constant's name() in the domain column and filters by it.
 */
package com.atlassian.rm.jpo.core.rank;

/**
 * The kinds of items that are ranked. Each domain keeps its own mapping from ranged item keys to
 * rank ids, so equal item keys of two domains never share a rank id.
 */
public enum RankPersistenceDomain
{
    ISSUE,
    STAGE,
    VERSION
}
