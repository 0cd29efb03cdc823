/*
 * Holds three optional narrowing criteria, item keys, status ids and plan ids, which the query
 * reads through the getters; the constructor is package-private, so instances come from the
 * builder.
 */
package com.atlassian.rm.jpo.issueloading;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Narrows an issue query: to given item keys (issue ids in decimal, or virtual keys of issues a
 * scenario added), to given status ids, and, for programs, to given plans. An empty part does not
 * narrow. Built with {@link IssueQueryFilterBuilder}.
 */
public final class IssueQueryFilter
{
    private final Optional<Set<String>> itemKeys;
    private final Optional<List<String>> statusIds;
    private final Optional<Collection<Long>> planIds;

    IssueQueryFilter(final Optional<Set<String>> itemKeys, final Optional<List<String>> statusIds,
                     final Optional<Collection<Long>> planIds)
    {
        // The collections are kept as passed, without copying, so the filter reflects any later
        // change the caller makes to them.
        this.itemKeys = itemKeys;
        this.statusIds = statusIds;
        this.planIds = planIds;
    }

    public Optional<Set<String>> getItemKeys()
    {
        return itemKeys;
    }

    public Optional<List<String>> getStatusIds()
    {
        return statusIds;
    }

    public Optional<Collection<Long>> getPlanIds()
    {
        return planIds;
    }
}
