/*
 * Carries a plan's basic settings in a form Gson can serialize. create copies a DeepPlan's id,
 * title, planning unit, converted issue sources and exclusion sets into new lists, and the getters
 * return those lists as stored. Excluded versions are sent as strings, while excluded issue types,
 * statuses and status categories stay numeric.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class GsonBasicPlan implements GsonEntity
{

    @Expose
    private Long id;

    @Expose
    @Nullable
    private String title;

    @Expose
    private String planningUnit;

    @Expose
    private List<GsonIssueSource> issueSources;

    @Expose
    private List<String> excludedVersions;

    @Expose
    @Nullable
    private List<Long> excludedIssueTypes;

    @Expose
    @Nullable
    private List<Long> excludedStatuses;

    @Expose
    @Nullable
    private List<Long> excludedStatusCategories;

    /**
     * Private and deprecated, so only reflection, such as Gson's no-argument instantiation when
     * deserializing, reaches it.
     */
    @Deprecated
    private GsonBasicPlan()
    {
    }

    public GsonBasicPlan(Long id, String title, String planningUnit, List<GsonIssueSource> issueSources,
                         List<String> excludedVersions, List<Long> excludedIssueTypes, List<Long> excludedStatuses, List<Long> excludedStatusCategories)
    {
        this.id = id;
        this.title = title;
        this.planningUnit = planningUnit;
        this.issueSources = issueSources;
        this.excludedVersions = excludedVersions;
        this.excludedIssueTypes = excludedIssueTypes;
        this.excludedStatuses = excludedStatuses;
        this.excludedStatusCategories = excludedStatusCategories;
    }

    public Long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getPlanningUnit()
    {
        return planningUnit;
    }

    public List<GsonIssueSource> getIssueSources()
    {
        return issueSources;
    }

    public List<String> getExcludedVersions()
    {
        return excludedVersions;
    }

    public List<Long> getExcludedIssueTypes()
    {
        return excludedIssueTypes;
    }

    public List<Long> getExcludedStatuses()
    {
        return excludedStatuses;
    }

    public List<Long> getExcludedStatusCategories()
    {
        return excludedStatusCategories;
    }

    /**
     * The title becomes null when the plan has none, and the planning unit is sent as its enum
     * constant name. Each exclusion set is copied into a fresh list, so later changes to this
     * object's lists leave the plan untouched.
     */
    public static GsonBasicPlan create(DeepPlan plan, Iterable<EnrichedIssueSource> issueSources)
    {
        return new GsonBasicPlan(
            plan.getId(),
            plan.getTitle().orElse(null),
            plan.getPlanningUnit().name(),
            GsonIssueSource.create(issueSources),
            toList(plan.getExcludedVersions()),
            plan.getExcludedIssueTypes().stream().collect(Collectors.toList()),
            plan.getExcludedStatuses().stream().collect(Collectors.toList()),
            plan.getExcludedStatusCategories().stream().collect(Collectors.toList()));
    }

    /**
     * Eagerly copies the lazy Guava transform into an ArrayList, in the ImmutableSet's insertion
     * order. Example: a set holding 3 then 17 becomes ["3", "17"].
     */
    private static List<String> toList(ImmutableSet<Long> values)
    {
        return Lists.<String>newArrayList(Iterables.transform(values, value -> value.toString()));
    }

}
