/*
 * Converts a JSON plan-creation payload to and from the core CreatePlanRequest. The public
 * constructor flattens a CreatePlanRequest into nullable fields: Optionals become null, the plan
 * version becomes its numeric id, and privateAccess is always false. The package-private
 * constructor then assigns those fields directly. Converting back always goes through
 * toSystemRequest, reached either from toSystemRequestPreservingCreator, which uses the stored
 * creatorId, or from toSystemRequestForCreator, which uses the caller's user instead.
 * toSystemRequest validates the sources, the planning unit and the teams/autoGenerateTeams pair,
 * and it derives permissions from privateAccess or from the explicit list.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.permissions.data.PermissionAssignment;
import com.atlassian.rm.jpo.core.plan.CreatePlanRequest;
import com.atlassian.rm.jpo.core.plan.CreatePlanRequestBuilder;
import com.atlassian.rm.jpo.core.plan.data.PlanningUnit;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamRequest;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;
import com.atlassian.rm.jpo.env.permissions.PermissionHolderType;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.atlassian.rm.jpo.rest.service.permissions.data.GsonPermissionAssignment;
import com.atlassian.rm.jpo.rest.service.planteam.GsonCreatePlanTeamRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/** Gson class to map rest requests into a CreatePlanRequest object */
public class GsonCreatePlanRequest implements GsonEntity
{
    @Expose private String title;
    @Expose private String planningUnit;
    @Expose private List<GsonIssueSource> sources;
    @Expose private List<Long> excludedVersions;
    @Expose private List<Long> excludedIssues;
    /**
     * A null set means the exclusion was not supplied; toSystemRequest passes it on as
     * Optional.empty rather than as an empty set.
     */
    @Expose @Nullable private Set<Long> excludedIssueTypes;
    @Expose @Nullable private Set<Long> excludedStatuses;
    @Expose @Nullable private Set<Long> excludedStatusCategories;
    @Expose private List<GsonCreatePlanTeamRequest> teams;
    /**
     * When true and a current user is present, this replaces any explicit permissions list with
     * EDIT and VIEW grants for that user.
     */
    @Expose private Boolean privateAccess;
    @Expose private List<GsonPermissionAssignment> permissions;
    @Expose @Nullable private Long programId;
    /**
     * Only toSystemRequestPreservingCreator reads this; toSystemRequestForCreator ignores it.
     */
    @Expose @Nullable private String creatorId;
    // numeric plan version ID. @see PortfolioPlanVersion.parseNullable()
    @Expose @Nullable private Long portfolioPlanVersion;
    /**
     * Null is treated the same as false wherever this is read.
     */
    @Expose @Nullable private Boolean autoGenerateTeams;

    @Deprecated // Required for gson
    private GsonCreatePlanRequest()
    {
        // for gson use
    }

    /**
     * privateAccess is fixed to false, so a converted request keeps its explicit permissions list
     * rather than a private-access grant. Excluded versions and issues are copied into new lists.
     */
    public GsonCreatePlanRequest(CreatePlanRequest systemRequest) throws DataValidationException
    {
        this(
                systemRequest.getTitle().orElse(null),
                systemRequest.getPlanningUnit().name(),
                translateIssueSources(systemRequest.getIssueSourceDescriptions()),
                translatePlanTeamRequests(systemRequest.getCreatePlanTeamRequests()),
                new ArrayList<>(systemRequest.getExcludedVersions()),
                new ArrayList<>(systemRequest.getExcludedIssues()),
                systemRequest.getExcludedIssueTypes().orElse(null),
                systemRequest.getExcludedStatuses().orElse(null),
                systemRequest.getExcludedStatusCategories().orElse(null),
                translatePermissions(systemRequest.getPermissions()),
                false,
                systemRequest.getProgramId().orElse(null),
                systemRequest.getCreatorId().orElse(null),
                planVersionToLong(systemRequest.getPortfolioPlanVersion()),
                systemRequest.isAutoGenerateTeams());
    }

    /**
     * Returns null for an empty Optional, otherwise the version's numeric id, which
     * toSystemRequest later hands to PortfolioPlanVersion.parseNullable.
     */
    private static Long planVersionToLong(Optional<PortfolioPlanVersion> planVersionOptional)
    {
        Long portfolioPlanVersion = null;
        if (planVersionOptional.isPresent())
        {
            portfolioPlanVersion = planVersionOptional.get().getNumericId();
        }
        return portfolioPlanVersion;
    }

    /**
     * Stores the arguments as given, without copying or checking them; all validation is deferred
     * to toSystemRequest.
     */
    GsonCreatePlanRequest(
            String title,
            String planningUnit,
            List<GsonIssueSource> sources,
            List<GsonCreatePlanTeamRequest> teams,
            List<Long> excludedVersions,
            List<Long> excludedIssues,
            Set<Long> excludedIssueTypes,
            Set<Long> excludedStatuses,
            Set<Long> excludedStatusCategories,
            List<GsonPermissionAssignment> permissions,
            Boolean privateAccess,
            Long programId,
            String creatorId,
            Long portfolioPlanVersion,
            Boolean autoGenerateTeams)
    {
        this.title = title;
        this.planningUnit = planningUnit;
        this.sources = sources;
        this.teams = teams;
        this.excludedVersions = excludedVersions;
        this.excludedIssues = excludedIssues;
        this.excludedIssueTypes = excludedIssueTypes;
        this.excludedStatuses = excludedStatuses;
        this.excludedStatusCategories = excludedStatusCategories;
        this.permissions = permissions;
        this.privateAccess = privateAccess;
        this.programId = programId;
        this.creatorId = creatorId;
        this.portfolioPlanVersion = portfolioPlanVersion;
        this.autoGenerateTeams = autoGenerateTeams;
    }

    public String getTitle()
    {
        return title;
    }

    public String getPlanningUnit()
    {
        return planningUnit;
    }

    public List<GsonIssueSource> getSources()
    {
        return sources;
    }

    public List<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    public List<Long> getExcludedIssues()
    {
        return excludedIssues;
    }

    public Set<Long> getExcludedIssueTypes()
    {
        return excludedIssueTypes;
    }

    public Set<Long> getExcludedStatuses()
    {
        return excludedStatuses;
    }

    public Set<Long> getExcludedStatusCategories()
    {
        return excludedStatusCategories;
    }

    public List<GsonCreatePlanTeamRequest> getTeams()
    {
        return teams;
    }

    public Boolean getPrivateAccess()
    {
        return privateAccess;
    }

    public String getCreatorId()
    {
        return creatorId;
    }

    @Nullable
    public Boolean getAutoGenerateTeams() {
        return autoGenerateTeams;
    }

    /**
     * Wraps creatorId in a USER permission holder. If creatorId is null, the system request has no
     * creator, and privateAccess cannot produce grants.
     */
    CreatePlanRequest toSystemRequestPreservingCreator() throws DataValidationException
    {
        Optional<PermissionHolder> user = Optional.empty();
        if (creatorId != null)
        {
            user = Optional.of(new PermissionHolder(PermissionHolderType.USER, creatorId));
        }
        return toSystemRequest(user);
    }

    /**
     * The current user replaces whatever creatorId the payload carried, both as creator and as the
     * holder of any private-access grants.
     */
    CreatePlanRequest toSystemRequestForCreator(Optional<PermissionHolder> currentUser) throws DataValidationException
    {
        // ignore creatorId, use current user.
        return toSystemRequest(currentUser);
    }

    /**
     * Converts Gson Request object to System request object
     * @param currentUser the current user, if present.
     * @return The {@link CreatePlanRequest}
     * @throws DataValidationException
     */
    protected CreatePlanRequest toSystemRequest(Optional<PermissionHolder> currentUser) throws DataValidationException
    {
        // Sources are required and are checked with Validation.notNull before being turned into
        // descriptions keyed by project id.
        Map<Long, IssueSourceDescription> issueSourceDescriptions = GsonIssueSource.toIssueSourceDescriptions(
                Validation.notNull(sources));

        // Teams may be omitted only when autoGenerateTeams is true. For example, teams null with
        // autoGenerateTeams null throws, while teams null with autoGenerateTeams true passes with
        // no team requests.
        if (null == teams && !Boolean.TRUE.equals(autoGenerateTeams))
        {
            throw new DataValidationException("Must provide either teams or autoGenerateTeams");
        }

        // Permissions are chosen in order of precedence. First, private access with a known user
        // overrides everything. Second, a non-empty explicit list is converted. Otherwise the
        // result is empty, including when privateAccess is true but no user is present.
        final Optional<List<PermissionAssignment>> permissions;
        //is private
        if (null != privateAccess && privateAccess && currentUser.isPresent())
        {
            // The current user gets both EDIT and VIEW, so a private plan is editable and visible
            // to its creator.
            List<PermissionAssignment> assignments = new ArrayList<>();
            assignments.add(new PermissionAssignment(currentUser.get(), Permission.EDIT));
            assignments.add(new PermissionAssignment(currentUser.get(),Permission.VIEW));
            permissions = Optional.of(assignments);
        }
        //has permissions set
        else if (null != this.permissions && !this.permissions.isEmpty())
        {
            // Each Gson assignment is converted to a system entity in list order.
            List<PermissionAssignment> assignments = new ArrayList<>();
            for (GsonPermissionAssignment assignment : this.permissions)
            {
                assignments.add(assignment.toSystemEntity());
            }
            permissions = Optional.of(assignments);
        }
        else
        {
            permissions = Optional.empty();
        }

        // The recorded creator is the current user's key. On the preserving path this is the
        // stored creatorId; without a user, no creator is set.
        Optional<String> currentUserKey = currentUser.isPresent() ? Optional.of(currentUser.get().getKey()) : Optional.empty();

        // Null teams becomes Optional.empty, while an empty list becomes Optional.of an empty
        // list, so the two reach the builder differently.
        Optional<List<CreatePlanTeamRequest>> createPlanTeamRequests = teams != null
                ? Optional.of(GsonCreatePlanTeamRequest.toSystemRequests(teams))
                : Optional.empty();

        // planningUnit must be the name of a PlanningUnit constant, which matches what the public
        // constructor writes with name(). excludedVersions and excludedIssues are passed through
        // unwrapped.
        return CreatePlanRequestBuilder.builder()
                .setTitle(Optional.ofNullable(title))
                .setPlanningUnit(Validation.Strings.isEnum(PlanningUnit.class, planningUnit))
                .setSourceDescriptions(issueSourceDescriptions)
                .setPlanTeamRequests(createPlanTeamRequests)
                .setExcludedVersions(excludedVersions)
                .setExcludedIssues(excludedIssues)
                .setExcludedIssueTypes(Optional.ofNullable(excludedIssueTypes))
                .setExcludedStatuses(Optional.ofNullable(excludedStatuses))
                .setExcludedStatusCategories(Optional.ofNullable(excludedStatusCategories))
                .setPermissions(permissions)
                .setProgramId(Optional.ofNullable(programId))
                .setCreatorId(currentUserKey)
                .setPortfolioPlanVersion(PortfolioPlanVersion.parseNullable(portfolioPlanVersion))
                .setAutoGenerateTeams(Boolean.TRUE.equals(autoGenerateTeams))
                .build();
    }

    /**
     * Emits one GsonIssueSource per map entry, using the key as the project id, in the map's
     * iteration order.
     */
    private static List<GsonIssueSource> translateIssueSources(Map<Long, IssueSourceDescription> map)
    {
        List<GsonIssueSource> gsonIssueSources = new ArrayList<>();

        for (Map.Entry<Long, IssueSourceDescription> entry : map.entrySet())
        {
            Long projectId = entry.getKey();
            IssueSourceDescription description = entry.getValue();
            gsonIssueSources.add(GsonIssueSource.create(projectId, description));
        }

        return gsonIssueSources;
    }

    /**
     * An absent team list maps to null. A request built this way converts back only if
     * autoGenerateTeams is true, otherwise toSystemRequest throws.
     */
    private static List<GsonCreatePlanTeamRequest> translatePlanTeamRequests(Optional<List<CreatePlanTeamRequest>> requests)
    {
        return requests
                .map((createPlanTeamRequests) -> createPlanTeamRequests.stream().map(GsonCreatePlanTeamRequest.FROM_SYSTEM_ENTITY).collect(Collectors.toList()))
                .orElse(null);
    }

    /**
     * An absent list maps to null. A present but empty list maps to an empty list, which
     * toSystemRequest also turns back into Optional.empty.
     */
    private static List<GsonPermissionAssignment> translatePermissions(Optional<List<PermissionAssignment>> permissions)
    {
        if (!permissions.isPresent())
        {
            return null;
        }
        else
        {
            return permissions.get().stream().map(GsonPermissionAssignment.TO_GSON).collect(Collectors.toList());
        }
    }
}
