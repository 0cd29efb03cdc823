package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Builds a {@link RestructurePlanRequest}. The plan id is required; id lists left unset or null
 * are empty.
 */
public final class RestructurePlanRequestBuilder
{
    private Long planId;
    private Collection<Long> excludedVersions;
    private Collection<Long> excludeIssues;
    private Collection<Long> reincludeIssues;
    private Optional<Set<Long>> excludedIssueTypes = Optional.empty();
    private Optional<Set<Long>> excludedStatuses = Optional.empty();
    private Optional<Set<Long>> excludedStatusCategories = Optional.empty();
    private Collection<Long> deleteIssueSources;
    private Map<Long, IssueSourceDescription> addIssueSources = ImmutableMap.of();

    private RestructurePlanRequestBuilder()
    {
    }

    public static RestructurePlanRequestBuilder builder()
    {
        return new RestructurePlanRequestBuilder();
    }

    public RestructurePlanRequestBuilder setPlanId(final Long planId)
    {
        this.planId = planId;
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedVersions(final Collection<Long> excludedVersions)
    {
        this.excludedVersions = excludedVersions;
        return this;
    }

    public RestructurePlanRequestBuilder setExcludeIssues(final Collection<Long> excludeIssues)
    {
        this.excludeIssues = excludeIssues;
        return this;
    }

    public RestructurePlanRequestBuilder setReincludeIssues(final Collection<Long> reincludeIssues)
    {
        this.reincludeIssues = reincludeIssues;
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedIssueTypes(final Optional<Set<Long>> excludedIssueTypes)
    {
        this.excludedIssueTypes = excludedIssueTypes;
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedStatuses(final Optional<Set<Long>> excludedStatuses)
    {
        this.excludedStatuses = excludedStatuses;
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedStatusCategories(final Optional<Set<Long>> excludedStatusCategories)
    {
        this.excludedStatusCategories = excludedStatusCategories;
        return this;
    }

    public RestructurePlanRequestBuilder setDeleteIssueSources(final Collection<Long> deleteIssueSources)
    {
        this.deleteIssueSources = deleteIssueSources;
        return this;
    }

    public RestructurePlanRequestBuilder setAddIssueSources(final Map<Long, IssueSourceDescription> addIssueSources)
    {
        this.addIssueSources = addIssueSources;
        return this;
    }

    public RestructurePlanRequest build() throws DataValidationException
    {
        return new RestructurePlanRequest(
                Validation.notNull(planId),
                CreatePlanRequestBuilder.copyOf(excludedVersions),
                CreatePlanRequestBuilder.copyOf(excludeIssues),
                CreatePlanRequestBuilder.copyOf(reincludeIssues),
                Validation.notNull(excludedIssueTypes).<Set<Long>>map(ImmutableSet::copyOf),
                Validation.notNull(excludedStatuses).<Set<Long>>map(ImmutableSet::copyOf),
                Validation.notNull(excludedStatusCategories).<Set<Long>>map(ImmutableSet::copyOf),
                CreatePlanRequestBuilder.copyOf(deleteIssueSources),
                ImmutableMap.copyOf(Validation.notNull(addIssueSources)));
    }
}
