/*
 * Holds one restructure of a plan's scope for RestructurePlanActionFactory. Its fields are
 * package-private so RestructurePlanRequestBuilder fills them directly, and each starts empty. A
 * request with only a plan id therefore adds and deletes no issue sources, excludes and
 * re-includes no issues, replaces the excluded releases with none and keeps the other exclusions.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

public final class RestructurePlanRequest
{
    /**
     * Stays 0 until RestructurePlanRequestBuilder.build sets it from the required id.
     */
    long planId;
    ImmutableList<Long> excludedVersions = ImmutableList.of();
    ImmutableList<Long> excludeIssues = ImmutableList.of();
    ImmutableList<Long> reincludeIssues = ImmutableList.of();
    /**
     * Optional, unlike the lists, so "keep as is" and "exclude none" can be told apart.
     */
    Optional<Set<Long>> excludedIssueTypes = Optional.empty();
    Optional<Set<Long>> excludedStatuses = Optional.empty();
    Optional<Set<Long>> excludedStatusCategories = Optional.empty();
    ImmutableList<Long> deleteIssueSources = ImmutableList.of();
    /**
     * ImmutableMap keeps insertion order, which the action follows when it lists the sources to
     * create.
     */
    ImmutableMap<Long, IssueSourceDescription> addIssueSources = ImmutableMap.of();

    RestructurePlanRequest()
    {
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

    public ImmutableList<Long> getExcludeIssues()
    {
        return excludeIssues;
    }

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
