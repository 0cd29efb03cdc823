/*
 * Holds one immutable verdict of an issue analysis: the issue's item key, its key, its parent's
 * item key, how it relates to the analysed issue, and the set of reasons it was left out. The
 * reasons are copied into a sorted immutable set at construction, so an empty set marks a returned
 * issue and callers cannot change it afterwards. Equality and hashing cover all five fields, so a
 * set of results keeps one entry per distinct verdict.
 */
package com.atlassian.rm.jpo.issueloading;

import com.google.common.collect.ImmutableSortedSet;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * What an issue query made of one issue of the sub-graph around an analysed issue (the issue, its
 * ancestors, its descendants and the issues linked to it): whether the query returned it and, if
 * not, every reason that kept it out.
 */
public final class IssueAnalysisResult
{
    /**
     * How the issue is related to the analysed issue.
     */
    public enum Relation
    {
        SELF, ANCESTOR, DESCENDANT, LINKED
    }

    /**
     * The reasons an issue is not in a query result.
     */
    public enum Reason
    {
        /** No issue with this key exists. */
        NOT_FOUND,
        /** The issue's project is not covered by the plan's issue sources. */
        NOT_IN_SOURCES,
        /** The issue is in a completed status and completed issues were not asked for. */
        COMPLETED,
        /** Every release of the issue is excluded by the plan. */
        EXCLUDED_VERSION,
        /** The plan excludes the issue's type. */
        EXCLUDED_ISSUE_TYPE,
        /** The plan excludes the issue's status. */
        EXCLUDED_STATUS,
        /** The plan excludes the category of the issue's status. */
        EXCLUDED_STATUS_CATEGORY,
        /** The issue itself is excluded from the plan. */
        EXCLUDED_FROM_PLAN,
        /** The scenario deleted the issue. */
        DELETED_IN_SCENARIO,
        /** The query's filter does not let the issue through. */
        FILTERED
    }

    private final String itemKey;
    private final Optional<String> key;
    private final Optional<String> parentItemKey;
    private final Relation relation;
    private final Set<Reason> reasons;

    public IssueAnalysisResult(final String itemKey, final Optional<String> key, final Optional<String> parentItemKey,
                               final Relation relation, final Set<Reason> reasons)
    {
        // Every field but the reasons is checked for null here, so a result never holds a null key
        // or relation; the Optionals must be passed even when empty.
        this.itemKey = Objects.requireNonNull(itemKey, "itemKey");
        this.key = Objects.requireNonNull(key, "key");
        this.parentItemKey = Objects.requireNonNull(parentItemKey, "parentItemKey");
        this.relation = Objects.requireNonNull(relation, "relation");
        // ImmutableSortedSet orders the reasons by the enum's declaration order and drops
        // duplicates, so {FILTERED, COMPLETED, FILTERED} becomes [COMPLETED, FILTERED], and
        // results built from the same reasons in any order are equal. A null set or a null reason
        // fails here.
        this.reasons = ImmutableSortedSet.copyOf(reasons);
    }

    public String getItemKey()
    {
        return itemKey;
    }

    /**
     * The issue's key in Jira (such as "ABC-12"); empty for an issue only a scenario holds.
     */
    public Optional<String> getKey()
    {
        return key;
    }

    public Optional<String> getParentItemKey()
    {
        return parentItemKey;
    }

    public Relation getRelation()
    {
        return relation;
    }

    /**
     * Empty when the query returned the issue.
     */
    public Set<Reason> getReasons()
    {
        return reasons;
    }

    public boolean isMatched()
    {
        // Derived from the reasons rather than stored, so a result cannot claim a match while
        // listing a reason.
        return reasons.isEmpty();
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof IssueAnalysisResult))
        {
            return false;
        }
        final IssueAnalysisResult that = (IssueAnalysisResult) o;
        // Relation is an enum, so comparing by identity is enough.
        return itemKey.equals(that.itemKey) && key.equals(that.key) && parentItemKey.equals(that.parentItemKey)
                && relation == that.relation && reasons.equals(that.reasons);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(itemKey, key, parentItemKey, relation, reasons);
    }
}
