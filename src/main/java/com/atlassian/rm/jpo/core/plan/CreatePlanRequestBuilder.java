/*
 * Builds a CreatePlanRequest in place. Simple settings are written straight into the request,
 * while the issue sources and the two excluded-id collections are held aside until build. At build
 * time these are turned into immutable types. build checks every setting with Validation.notNull,
 * copies each collection into an immutable Guava form, and returns the same request object the
 * builder has held from the start. The builder should not be reused after build.
 */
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
    /**
     * The builder owns this one request, and build returns this same instance, so a setter called
     * after build changes the request that was already returned.
     */
    private final CreatePlanRequest request = new CreatePlanRequest();
    /**
     * These three are held in builder fields rather than on the request because their types differ
     * from the request's immutable types; build converts them.
     */
    private Map<Long, IssueSourceDescription> sourceDescriptions;
    private Collection<Long> excludedVersions;
    private Collection<Long> excludedIssues;

    private CreatePlanRequestBuilder()
    {
    }

    /**
     * Each call starts a fresh builder with an empty request whose Optional fields are all still
     * null.
     */
    public static CreatePlanRequestBuilder builder()
    {
        return new CreatePlanRequestBuilder();
    }

    /**
     * Every Optional-typed setter must be called, even with Optional.empty(), since build checks
     * each of those fields with Validation.notNull.
     */
    public CreatePlanRequestBuilder setTitle(final Optional<String> title)
    {
        request.title = title;
        return this;
    }

    public CreatePlanRequestBuilder setPlanningUnit(final PlanningUnit planningUnit)
    {
        request.planningUnit = planningUnit;
        return this;
    }

    /**
     * The keys are the reference ids that team requests use for these sources; the map is copied
     * only at build time, so changes made to it before build still count.
     */
    public CreatePlanRequestBuilder setSourceDescriptions(final Map<Long, IssueSourceDescription> sourceDescriptions)
    {
        this.sourceDescriptions = sourceDescriptions;
        return this;
    }

    public CreatePlanRequestBuilder setPlanTeamRequests(final Optional<List<CreatePlanTeamRequest>> planTeamRequests)
    {
        request.createPlanTeamRequests = planTeamRequests;
        return this;
    }

    /**
     * Null is accepted here and turned into an empty list by build.
     */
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
        request.excludedIssueTypes = excludedIssueTypes;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedStatuses(final Optional<Set<Long>> excludedStatuses)
    {
        request.excludedStatuses = excludedStatuses;
        return this;
    }

    public CreatePlanRequestBuilder setExcludedStatusCategories(final Optional<Set<Long>> excludedStatusCategories)
    {
        request.excludedStatusCategories = excludedStatusCategories;
        return this;
    }

    public CreatePlanRequestBuilder setPermissions(final Optional<List<PermissionAssignment>> permissions)
    {
        request.permissions = permissions;
        return this;
    }

    public CreatePlanRequestBuilder setProgramId(final Optional<Long> programId)
    {
        request.programId = programId;
        return this;
    }

    public CreatePlanRequestBuilder setCreatorId(final Optional<String> creatorId)
    {
        request.creatorId = creatorId;
        return this;
    }

    public CreatePlanRequestBuilder setPortfolioPlanVersion(final Optional<PortfolioPlanVersion> portfolioPlanVersion)
    {
        request.portfolioPlanVersion = portfolioPlanVersion;
        return this;
    }

    public CreatePlanRequestBuilder setAutoGenerateTeams(final boolean autoGenerateTeams)
    {
        request.autoGenerateTeams = autoGenerateTeams;
        return this;
    }

    public CreatePlanRequest build() throws DataValidationException
    {
        // Title, planning unit, program id, creator id and version are only checked, not copied,
        // since they are single values rather than collections.
        Validation.notNull(request.title);
        Validation.notNull(request.planningUnit);
        // ImmutableMap.copyOf snapshots the caller's map, so later changes to it do not reach the
        // request; Guava's copy also rejects null keys or values with a NullPointerException.
        request.issueSourceDescriptions = ImmutableMap.copyOf(Validation.notNull(sourceDescriptions));
        // map copies only a present list, so Optional.empty() stays empty and a present list is
        // not shared with the caller.
        request.createPlanTeamRequests = Validation.notNull(request.createPlanTeamRequests).map(ImmutableList::copyOf);
        // A null collection becomes an empty list, while a collection holding a null id makes
        // ImmutableList.copyOf throw NullPointerException.
        request.excludedVersions = copyOf(excludedVersions);
        request.excludedIssues = copyOf(excludedIssues);
        request.excludedIssueTypes = Validation.notNull(request.excludedIssueTypes).map(ImmutableSet::copyOf);
        request.excludedStatuses = Validation.notNull(request.excludedStatuses).map(ImmutableSet::copyOf);
        request.excludedStatusCategories = Validation.notNull(request.excludedStatusCategories).map(ImmutableSet::copyOf);
        // Copying the assignments keeps the caller from changing the plan's access list after
        // build.
        request.permissions = Validation.notNull(request.permissions).map(ImmutableList::copyOf);
        Validation.notNull(request.programId);
        Validation.notNull(request.creatorId);
        Validation.notNull(request.portfolioPlanVersion);
        // The same instance is returned each time, so calling build twice re-validates it and
        // copies the copies again.
        return request;
    }

    /**
     * Treats null as no ids: copyOf(null) gives an empty list, and copyOf([5, 5]) keeps both
     * entries in their original order, since a list does not remove duplicates.
     */
    static ImmutableList<Long> copyOf(final Collection<Long> ids)
    {
        return ids == null ? ImmutableList.of() : ImmutableList.copyOf(ids);
    }
}
