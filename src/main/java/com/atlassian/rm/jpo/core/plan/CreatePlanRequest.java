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

/**
 * Everything a new plan starts with. Made with {@link CreatePlanRequestBuilder}.
 */
public final class CreatePlanRequest
{
    private final Optional<String> title;
    private final PlanningUnit planningUnit;
    private final ImmutableMap<Long, IssueSourceDescription> issueSourceDescriptions;
    private final Optional<List<CreatePlanTeamRequest>> createPlanTeamRequests;
    private final ImmutableList<Long> excludedVersions;
    private final ImmutableList<Long> excludedIssues;
    private final Optional<Set<Long>> excludedIssueTypes;
    private final Optional<Set<Long>> excludedStatuses;
    private final Optional<Set<Long>> excludedStatusCategories;
    private final Optional<List<PermissionAssignment>> permissions;
    private final Optional<Long> programId;
    private final Optional<String> creatorId;
    private final Optional<PortfolioPlanVersion> portfolioPlanVersion;
    private final boolean autoGenerateTeams;

    @SuppressWarnings ("squid:S00107")
    CreatePlanRequest(final Optional<String> title, final PlanningUnit planningUnit,
                      final ImmutableMap<Long, IssueSourceDescription> issueSourceDescriptions,
                      final Optional<List<CreatePlanTeamRequest>> createPlanTeamRequests,
                      final ImmutableList<Long> excludedVersions, final ImmutableList<Long> excludedIssues,
                      final Optional<Set<Long>> excludedIssueTypes, final Optional<Set<Long>> excludedStatuses,
                      final Optional<Set<Long>> excludedStatusCategories,
                      final Optional<List<PermissionAssignment>> permissions, final Optional<Long> programId,
                      final Optional<String> creatorId, final Optional<PortfolioPlanVersion> portfolioPlanVersion,
                      final boolean autoGenerateTeams)
    {
        this.title = title;
        this.planningUnit = planningUnit;
        this.issueSourceDescriptions = issueSourceDescriptions;
        this.createPlanTeamRequests = createPlanTeamRequests;
        this.excludedVersions = excludedVersions;
        this.excludedIssues = excludedIssues;
        this.excludedIssueTypes = excludedIssueTypes;
        this.excludedStatuses = excludedStatuses;
        this.excludedStatusCategories = excludedStatusCategories;
        this.permissions = permissions;
        this.programId = programId;
        this.creatorId = creatorId;
        this.portfolioPlanVersion = portfolioPlanVersion;
        this.autoGenerateTeams = autoGenerateTeams;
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

    /**
     * @return the teams to add, or empty when none were given
     */
    public Optional<List<CreatePlanTeamRequest>> getCreatePlanTeamRequests()
    {
        return createPlanTeamRequests;
    }

    public ImmutableList<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    /**
     * @return the ids of the issues to exclude from the new plan
     */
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

    /**
     * @return the key of the user creating the plan
     */
    public Optional<String> getCreatorId()
    {
        return creatorId;
    }

    public Optional<PortfolioPlanVersion> getPortfolioPlanVersion()
    {
        return portfolioPlanVersion;
    }

    /**
     * @return true if teams are to be suggested from the issue sources instead of given
     */
    public boolean isAutoGenerateTeams()
    {
        return autoGenerateTeams;
    }
}
