/*
 * Carries everything needed to create a plan. CreatePlanRequestBuilder, in the same package,
 * assigns the fields directly and validates them before handing the object out. Outside this
 * package the object offers only getters. After build, the collections it holds are immutable
 * copies and every Optional field is non-null.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class CreatePlanRequest
{
    /**
     * Fields are package-private so the builder can assign them without setters; an Optional
     * separates "not given" from a value, and build requires each to be non-null.
     */
    Optional<String> title;
    PlanningUnit planningUnit;
    ImmutableMap<Long, IssueSourceDescription> issueSourceDescriptions;
    Optional<List<CreatePlanTeamRequest>> createPlanTeamRequests;
    /**
     * After build these two are immutable lists, and they are empty when the builder received null
     * or no value at all.
     */
    ImmutableList<Long> excludedVersions;
    ImmutableList<Long> excludedIssues;
    Optional<Set<Long>> excludedIssueTypes;
    Optional<Set<Long>> excludedStatuses;
    Optional<Set<Long>> excludedStatusCategories;
    Optional<List<PermissionAssignment>> permissions;
    Optional<Long> programId;
    Optional<String> creatorId;
    Optional<PortfolioPlanVersion> portfolioPlanVersion;
    /**
     * A primitive, so it stays false when the builder's setter is never called.
     */
    boolean autoGenerateTeams;

    /**
     * Package-private constructor: code outside this package obtains instances only through the
     * builder.
     */
    CreatePlanRequest()
    {
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public PlanningUnit getPlanningUnit()
    {
        return planningUnit;
    }

    /**
     * @return the issue sources of the new plan, keyed by the reference ids that the team
     *         requests use for them
     */
    public ImmutableMap<Long, IssueSourceDescription> getIssueSourceDescriptions()
    {
        return issueSourceDescriptions;
    }

    public Optional<List<CreatePlanTeamRequest>> getCreatePlanTeamRequests()
    {
        return createPlanTeamRequests;
    }

    public ImmutableList<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    public ImmutableList<Long> getExcludedIssues()
    {
        return excludedIssues;
    }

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
     * @return who may view or edit the new plan; empty for a plan every plugin user may use
     */
    public Optional<List<PermissionAssignment>> getPermissions()
    {
        return permissions;
    }

    public Optional<Long> getProgramId()
    {
        return programId;
    }

    public Optional<String> getCreatorId()
    {
        return creatorId;
    }

    public Optional<PortfolioPlanVersion> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    public boolean isAutoGenerateTeams()
    {
        return autoGenerateTeams;
    }
}
