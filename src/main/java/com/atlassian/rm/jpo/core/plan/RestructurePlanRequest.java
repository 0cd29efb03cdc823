package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

/**
 * Changes the scope of a plan: its issue sources, excluded releases, issue types, statuses and
 * status categories, and its excluded issues. Made with {@link RestructurePlanRequestBuilder}.
 */
public final class RestructurePlanRequest
{
    private final long planId;
    private final ImmutableList<Long> excludedVersions;
    private final ImmutableList<Long> excludeIssues;
    private final ImmutableList<Long> reincludeIssues;
    private final Optional<Set<Long>> excludedIssueTypes;
    private final Optional<Set<Long>> excludedStatuses;
    private final Optional<Set<Long>> excludedStatusCategories;
    private final ImmutableList<Long> deleteIssueSources;
    private final ImmutableMap<Long, IssueSourceDescription> addIssueSources;

    @SuppressWarnings ("squid:S00107")
    RestructurePlanRequest(final long planId, final ImmutableList<Long> excludedVersions,
                           final ImmutableList<Long> excludeIssues, final ImmutableList<Long> reincludeIssues,
                           final Optional<Set<Long>> excludedIssueTypes, final Optional<Set<Long>> excludedStatuses,
                           final Optional<Set<Long>> excludedStatusCategories,
                           final ImmutableList<Long> deleteIssueSources,
                           final ImmutableMap<Long, IssueSourceDescription> addIssueSources)
    {
        this.planId = planId;
        this.excludedVersions = excludedVersions;
        this.excludeIssues = excludeIssues;
        this.reincludeIssues = reincludeIssues;
        this.excludedIssueTypes = excludedIssueTypes;
        this.excludedStatuses = excludedStatuses;
        this.excludedStatusCategories = excludedStatusCategories;
        this.deleteIssueSources = deleteIssueSources;
        this.addIssueSources = addIssueSources;
    }

    public long getPlanId()
    {
        return planId;
    }

    /**
     * @return the releases the plan excludes from now on (replacing the current ones)
     */
    public ImmutableList<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    /**
     * @return the ids of issues to exclude from the plan
     */
    public ImmutableList<Long> getExcludeIssues()
    {
        return excludeIssues;
    }

    /**
     * @return the ids of excluded issues to take back into the plan
     */
    public ImmutableList<Long> getReincludeIssues()
    {
        return reincludeIssues;
    }

    /**
     * @return the issue types the plan excludes from now on; empty to keep the current ones
     */
    public Optional<Set<Long>> getExcludedIssueTypes()
    {
        return excludedIssueTypes;
    }

    public Optional<Set<Long>> getExcludedStatuses()
    {
        return excludedStatuses;
    }

    public Optional<Set<Long>> getExcludedStatusCategories()
    {
        return excludedStatusCategories;
    }

    /**
     * @return the ids of the issue sources to remove from the plan
     */
    public ImmutableList<Long> getDeleteIssueSources()
    {
        return deleteIssueSources;
    }

    /**
     * @return the issue sources to add, keyed by reference id
     */
    public ImmutableMap<Long, IssueSourceDescription> getAddIssueSources()
    {
        return addIssueSources;
    }
}
