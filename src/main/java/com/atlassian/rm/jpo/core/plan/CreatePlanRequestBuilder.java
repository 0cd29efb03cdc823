package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Builds a {@link CreatePlanRequest}. A planning unit and the issue sources are required; lists
 * left unset or null are empty.
 */
public final class CreatePlanRequestBuilder
{
    private Optional<String> title = Optional.empty();
    private PlanningUnit planningUnit;
    private Map<Long, IssueSourceDescription> sourceDescriptions;
    private Optional<List<CreatePlanTeamRequest>> planTeamRequests = Optional.empty();
    private Collection<Long> excludedVersions;
    private Collection<Long> excludedIssues;
    private Optional<Set<Long>> excludedIssueTypes = Optional.empty();
    private Optional<Set<Long>> excludedStatuses = Optional.empty();
    private Optional<Set<Long>> excludedStatusCategories = Optional.empty();
    private Optional<List<PermissionAssignment>> permissions = Optional.empty();
    private Optional<Long> programId = Optional.empty();
    private Optional<String> creatorId = Optional.empty();
    private Optional<PortfolioPlanVersion> portfolioPlanVersion = Optional.empty();
    private boolean autoGenerateTeams;

    private CreatePlanRequestBuilder()
    {
    }

    public static CreatePlanRequestBuilder builder()
    {
        return new CreatePlanRequestBuilder();
    }

    public CreatePlanRequestBuilder setTitle(final Optional<String> title)
    {
        this.title = title;
        return this;
    }

    public CreatePlanRequestBuilder setPlanningUnit(final PlanningUnit planningUnit)
    {
        this.planningUnit = planningUnit;
        return this;
    }

    public CreatePlanRequestBuilder setSourceDescriptions(final Map<Long, IssueSourceDescription> sourceDescriptions)
    {
        this.sourceDescriptions = sourceDescriptions;
        return this;
    }

    public CreatePlanRequestBuilder setPlanTeamRequests(final Optional<List<CreatePlanTeamRequest>> planTeamRequests)
    {
        this.planTeamRequests = planTeamRequests;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedVersions(final Collection<Long> excludedVersions)
    {
        this.excludedVersions = excludedVersions;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedIssues(final Collection<Long> excludedIssues)
    {
        this.excludedIssues = excludedIssues;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedIssueTypes(final Optional<Set<Long>> excludedIssueTypes)
    {
        this.excludedIssueTypes = excludedIssueTypes;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedStatuses(final Optional<Set<Long>> excludedStatuses)
    {
        this.excludedStatuses = excludedStatuses;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedStatusCategories(final Optional<Set<Long>> excludedStatusCategories)
    {
        this.excludedStatusCategories = excludedStatusCategories;
        return this;
    }

    public CreatePlanRequestBuilder setPermissions(final Optional<List<PermissionAssignment>> permissions)
    {
        this.permissions = permissions;
        return this;
    }

    public CreatePlanRequestBuilder setProgramId(final Optional<Long> programId)
    {
        this.programId = programId;
        return this;
    }

    public CreatePlanRequestBuilder setCreatorId(final Optional<String> creatorId)
    {
        this.creatorId = creatorId;
        return this;
    }

    public CreatePlanRequestBuilder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        this.portfolioPlanVersion = portfolioPlanVersion;
        return this;
    }

    public CreatePlanRequestBuilder setAutoGenerateTeams(final boolean autoGenerateTeams)
    {
        this.autoGenerateTeams = autoGenerateTeams;
        return this;
    }

    public CreatePlanRequest build() throws DataValidationException
    {
        return new CreatePlanRequest(
                Validation.notNull(title),
                Validation.notNull(planningUnit),
                ImmutableMap.copyOf(Validation.notNull(sourceDescriptions)),
                Validation.notNull(planTeamRequests).<List<CreatePlanTeamRequest>>map(ImmutableList::copyOf),
                copyOf(excludedVersions),
                copyOf(excludedIssues),
                Validation.notNull(excludedIssueTypes).<Set<Long>>map(ImmutableSet::copyOf),
                Validation.notNull(excludedStatuses).<Set<Long>>map(ImmutableSet::copyOf),
                Validation.notNull(excludedStatusCategories).<Set<Long>>map(ImmutableSet::copyOf),
                Validation.notNull(permissions).<List<PermissionAssignment>>map(ImmutableList::copyOf),
                Validation.notNull(programId),
                Validation.notNull(creatorId),
                Validation.notNull(portfolioPlanVersion),
                autoGenerateTeams);
    }

    static ImmutableList<Long> copyOf(final Collection<Long> ids)
    {
        return ids == null ? ImmutableList.of() : ImmutableList.copyOf(ids);
    }
}
