/*
 * Carries a plan restructure request between JSON and the core RestructurePlanRequest in both
 * directions. The public constructor copies a core request into Gson lists and nullable sets, and
 * toSystemRequest rebuilds a core request through RestructurePlanRequestBuilder, so the two must
 * be kept field-for-field in step. Optional filters are stored as null when absent and wrapped
 * back with Optional.ofNullable, which keeps "no filter" apart from "empty filter" on a round
 * trip.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.core.plan.RestructurePlanRequest;
import com.atlassian.rm.jpo.core.plan.RestructurePlanRequestBuilder;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Json DTO representing {@link RestructurePlanRequest}.
 *
 */
public class GsonRestructurePlanRequest extends GsonPlanRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    private GsonArrayList<Long> excludedVersions;
    @Expose
    private GsonArrayList<Long> excludeIssues;
    @Expose
    private GsonArrayList<Long> reincludeIssues;

    /**
     * Null means the filter is absent rather than empty: toSystemRequest turns null into
     * Optional.empty, while an empty set becomes Optional.of that empty set. The same rule holds
     * for the two sets below.
     */
    @Expose
    @Nullable
    private Set<Long> excludedIssueTypes;
    @Expose
    @Nullable
    private Set<Long> excludedStatuses;
    @Expose
    @Nullable
    private Set<Long> excludedStatusCategories;

    /**
     * Issue sources are removed by ID but added as full GsonIssueSource entries, which
     * toSystemRequest turns into a map keyed by ID.
     */
    @Expose
    private GsonArrayList<Long> deleteIssueSources;
    @Expose
    private GsonArrayList<GsonIssueSource> addIssueSources;

    /**
     * Deserialisation constructor for Gson.
     */
    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonRestructurePlanRequest()
    {}

    /**
     * Constructs a {@link GsonRestructurePlanRequest} from a {@link RestructurePlanRequest}.
     */
    public GsonRestructurePlanRequest(RestructurePlanRequest systemRequest)
    {
        // The plan ID goes to the GsonPlanRequest parent and is read back in toSystemRequest
        // through getPlanId.
        super(systemRequest.getPlanId());

        this.excludedVersions = GsonLists.newArrayList(systemRequest.getExcludedVersions());
        this.excludeIssues = GsonLists.newArrayList(systemRequest.getExcludeIssues());
        this.reincludeIssues = GsonLists.newArrayList(systemRequest.getReincludeIssues());

        // orElse(null) flattens the core Optional into a plain field Gson can store, so absent
        // filters are left null in the DTO.
        this.excludedIssueTypes = systemRequest.getExcludedIssueTypes().orElse(null);
        this.excludedStatuses = systemRequest.getExcludedStatuses().orElse(null);
        this.excludedStatusCategories = systemRequest.getExcludedStatusCategories().orElse(null);

        this.deleteIssueSources = GsonLists.newArrayList(systemRequest.getDeleteIssueSources());
        // The core request holds added sources as a map keyed by ID, so they are flattened into a
        // list here.
        this.addIssueSources = GsonRestructurePlanRequest.translateIssueSources(systemRequest.getAddIssueSources());
    }

    public GsonArrayList<Long> getExcludedVersions()
    {
        return excludedVersions;
    }

    public GsonArrayList<Long> getExcludeIssues()
    {
        return excludeIssues;
    }

    public GsonArrayList<Long> getReincludeIssues()
    {
        return reincludeIssues;
    }

    /**
     * May return null when the request carries no issue-type filter.
     */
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

    public GsonArrayList<Long> getDeleteIssueSources()
    {
        return deleteIssueSources;
    }

    public GsonArrayList<GsonIssueSource> getAddIssueSources()
    {
        return addIssueSources;
    }

    /**
     * Transforms into {@link RestructurePlanRequest}.
     *
     * @throws DataValidationException If the issue sources to add are {@code null} or the request is otherwise invalid.
     */
    RestructurePlanRequest toSystemRequest() throws DataValidationException
    {
        // Converted first, so a missing addIssueSources list fails validation before any builder
        // call is made.
        Map<Long, IssueSourceDescription> addIssueSourceDescriptions = GsonIssueSource.toIssueSourceDescriptions(Validation.notNull(addIssueSources));

        return RestructurePlanRequestBuilder.builder().setPlanId(getPlanId())
                .setExcludedVersions(excludedVersions)
                .setExcludeIssues(excludeIssues)
                .setReincludeIssues(reincludeIssues)

                .setExcludedIssueTypes(Optional.ofNullable(excludedIssueTypes))
                .setExcludedStatuses(Optional.ofNullable(excludedStatuses))
                .setExcludedStatusCategories(Optional.ofNullable(excludedStatusCategories))

                .setDeleteIssueSources(deleteIssueSources)
                .setAddIssueSources(addIssueSourceDescriptions)
                .build();
    }

    /**
     * Builds one GsonIssueSource per map entry, pairing the key with its description; the list
     * follows the map's iteration order and is empty for an empty map.
     */
    private static GsonArrayList<GsonIssueSource> translateIssueSources(Map<Long, IssueSourceDescription> map)
    {
        GsonArrayList<GsonIssueSource> gsonIssueSources = GsonLists.<GsonIssueSource>newArrayList();
        for (Map.Entry<Long, IssueSourceDescription> entry : map.entrySet())
        {
            gsonIssueSources.add(GsonIssueSource.create(entry.getKey(), entry.getValue()));
        }
        return gsonIssueSources;
    }
}
