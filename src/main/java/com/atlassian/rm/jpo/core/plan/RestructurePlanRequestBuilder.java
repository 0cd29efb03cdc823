/*
 * Fills one RestructurePlanRequest field by field and returns it from build once the plan id is
 * present. Each setter copies its input into an immutable collection, so later changes to the
 * caller's collection do not reach the request. All calls write into the same request object, so
 * calling build twice returns one instance, and a setter called after build still changes it.
 */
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
    private final RestructurePlanRequest request = new RestructurePlanRequest();
    /**
     * Boxed so an id that was never set stays null and is caught in build.
     */
    private Long planId;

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
        request.excludedVersions = CreatePlanRequestBuilder.copyOf(excludedVersions);
        return this;
    }

    public RestructurePlanRequestBuilder setExcludeIssues(final Collection<Long> excludeIssues)
    {
        request.excludeIssues = CreatePlanRequestBuilder.copyOf(excludeIssues);
        return this;
    }

    public RestructurePlanRequestBuilder setReincludeIssues(final Collection<Long> reincludeIssues)
    {
        request.reincludeIssues = CreatePlanRequestBuilder.copyOf(reincludeIssues);
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedIssueTypes(final Optional<Set<Long>> excludedIssueTypes)
    {
        // Optional.empty stays empty, which keeps the current exclusions, while a present set is
        // copied; a null Optional throws NullPointerException here.
        request.excludedIssueTypes = excludedIssueTypes.map(ImmutableSet::copyOf);
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedStatuses(final Optional<Set<Long>> excludedStatuses)
    {
        request.excludedStatuses = excludedStatuses.map(ImmutableSet::copyOf);
        return this;
    }

    public RestructurePlanRequestBuilder setExcludedStatusCategories(final Optional<Set<Long>> excludedStatusCategories)
    {
        request.excludedStatusCategories = excludedStatusCategories.map(ImmutableSet::copyOf);
        return this;
    }

    public RestructurePlanRequestBuilder setDeleteIssueSources(final Collection<Long> deleteIssueSources)
    {
        request.deleteIssueSources = CreatePlanRequestBuilder.copyOf(deleteIssueSources);
        return this;
    }

    public RestructurePlanRequestBuilder setAddIssueSources(final Map<Long, IssueSourceDescription> addIssueSources)
    {
        // Unlike the id lists this calls ImmutableMap.copyOf directly, so a null map, key or value
        // throws NullPointerException.
        request.addIssueSources = ImmutableMap.copyOf(addIssueSources);
        return this;
    }

    public RestructurePlanRequest build() throws DataValidationException
    {
        // Validation.notNull guards the unboxing; without it a missing id would throw
        // NullPointerException on assignment to the long field.
        request.planId = Validation.notNull(planId);
        return request;
    }
}
