/*
 * Converts an optional request filter into the two inputs of the issue loader: an IssueQueryFilter
 * choosing which issues, and a configuration builder for what to load. Both static converters
 * accept null and then return the builders' defaults, so callers can pass a missing filter
 * straight through. Lists are copied into new collections, so later changes to the request do not
 * reach the loader.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The filter part of an issue request: which issues to load ({"itemKeys", "statusIds",
 * "planIds"}) and which kinds of issues to let through ({"includeCompleted",
 * "includeCompletedSince", "includeExcluded"}). Every part is optional.
 */
public class GsonIssueFilter implements GsonEntity
{
    @Expose @Nullable private List<String> itemKeys;
    @Expose @Nullable private List<String> statusIds;
    @Expose @Nullable private List<Long> planIds;
    @Expose @Nullable private Boolean includeCompleted;
    @Expose @Nullable private Long includeCompletedSince;
    @Expose @Nullable private Boolean includeExcluded;

    private GsonIssueFilter()
    {
        /* for Gson */
    }

    /**
     * For building a filter in code; status ids, plan ids and includeExcluded stay null, so they
     * keep the builders' defaults.
     */
    public GsonIssueFilter(@Nullable final List<String> itemKeys, @Nullable final Boolean includeCompleted,
                           @Nullable final Long includeCompletedSince)
    {
        this.itemKeys = itemKeys;
        this.includeCompleted = includeCompleted;
        this.includeCompletedSince = includeCompletedSince;
    }

    /**
     * A null filter lets every issue through.
     */
    public static IssueQueryFilter toIssueFilter(@Nullable final GsonIssueFilter filter)
    {
        final IssueQueryFilterBuilder builder = IssueQueryFilterBuilder.builder();
        if (filter != null)
        {
            // Each list is set as an Optional: a missing list gives empty, a present one a fresh
            // copy; item keys become a LinkedHashSet, so [A-1, A-1] gives one key with order kept.
            builder.setItemKeys(Optional.ofNullable(filter.itemKeys).map(LinkedHashSet::new));
            builder.setStatusIds(Optional.ofNullable(filter.statusIds).map(ArrayList::new));
            // The cast makes the Optional's element type Collection<Long> rather than
            // ArrayList<Long>.
            builder.setPlanIds(Optional.ofNullable(filter.planIds).map(ids -> (Collection<Long>) new ArrayList<>(ids)));
        }
        return builder.build();
    }

    /**
     * A builder with the filter's flags set; a null filter or flag keeps the builder's default.
     * Completed issues are included when asked for, or when a completion time is given.
     */
    public static IssueQueryDataConfigurationBuilder toDataConfigurationBuilder(@Nullable final GsonIssueFilter filter)
    {
        final IssueQueryDataConfigurationBuilder builder = IssueQueryDataConfigurationBuilder.builder();
        if (filter != null)
        {
            // The completed flag is set only when either input is present, so a filter without
            // both keeps the builder's default.
            if (filter.includeCompleted != null || filter.includeCompletedSince != null)
            {
                // A completion time forces inclusion even against an explicit false:
                // includeCompleted false with includeCompletedSince 1000 sets true.
                builder.setIncludeCompleted(Boolean.TRUE.equals(filter.includeCompleted) || filter.includeCompletedSince != null);
            }
            // Set for every non-null filter, as empty when no time was given.
            builder.setIncludeCompletedSince(Optional.ofNullable(filter.includeCompletedSince));
            if (filter.includeExcluded != null)
            {
                builder.setIncludeExcluded(filter.includeExcluded);
            }
        }
        return builder;
    }
}
