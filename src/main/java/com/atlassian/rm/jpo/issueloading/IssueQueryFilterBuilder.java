/*
 * Collects the three optional criteria in fields that start empty, and on each build passes their
 * current values to a new filter, so one builder can produce several filters.
 */
package com.atlassian.rm.jpo.issueloading;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Builds an {@link IssueQueryFilter}; without setters the filter lets every issue through.
 */
public final class IssueQueryFilterBuilder
{
    private Optional<Set<String>> itemKeys = Optional.empty();
    private Optional<List<String>> statusIds = Optional.empty();
    private Optional<Collection<Long>> planIds = Optional.empty();

    private IssueQueryFilterBuilder()
    {
    }

    public static IssueQueryFilterBuilder builder()
    {
        return new IssueQueryFilterBuilder();
    }

    public IssueQueryFilterBuilder setItemKeys(final Optional<Set<String>> itemKeys)
    {
        // Setters store what they get without checks, so a later call replaces an earlier one for
        // the same criterion.
        this.itemKeys = itemKeys;
        return this;
    }

    public IssueQueryFilterBuilder setStatusIds(final Optional<List<String>> statusIds)
    {
        this.statusIds = statusIds;
        return this;
    }

    public IssueQueryFilterBuilder setPlanIds(final Optional<Collection<Long>> planIds)
    {
        this.planIds = planIds;
        return this;
    }

    public IssueQueryFilter build()
    {
        return new IssueQueryFilter(itemKeys, statusIds, planIds);
    }
}
