/*
 * Carries the JSON body of a plan-setup issue query and turns it into the domain values the issue
 * service takes. Gson fills the exposed fields, or a constructor sets them. Each getter checks and
 * converts its value only when called, so a missing sources or excludedVersions list only fails at
 * the getter that needs it. filter may be null and is passed unchecked to the GsonIssueFilter
 * conversions.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.issues;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.rest.common.GsonPlanRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.atlassian.rm.jpo.rest.service.backlog.GsonIssueFilter;
import com.atlassian.rm.jpo.rest.service.issuesource.GsonIssueSource;
import com.google.gson.annotations.Expose;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Defines a request object used for issue data retrieval to set up a plan.
 */
public class GsonPlanSetupIssuesRequest extends GsonPlanRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    private List<GsonIssueSource> sources;

    @Expose
    private List<Long> excludedVersions;

    @Expose
    @Nullable
    private GsonIssueFilter filter;

    /**
     * Gson can build the object through this no-arg constructor; every field stays null until
     * deserialisation sets the exposed ones.
     */
    @Deprecated
    private GsonPlanSetupIssuesRequest() { }

    /**
     * With this constructor filter stays null, so the later conversions receive a null filter.
     */
    public GsonPlanSetupIssuesRequest(
            final List<GsonIssueSource> sources,
            final List<Long> excludedVersions)
    {
        this.sources = sources;
        this.excludedVersions = excludedVersions;
    }

    public GsonPlanSetupIssuesRequest(
            final List<GsonIssueSource> sources,
            final List<Long> excludedVersions,
            final GsonIssueFilter filter)
    {
        this.sources = sources;
        this.excludedVersions = excludedVersions;
        this.filter = filter;
    }

    public List<IssueSource> getIssueSources() throws DataValidationException
    {
        // A null or empty source list is rejected here, before any conversion, so a query never
        // runs without a source.
        Validation.Iterables.notNullOrEmpty(sources);
        return GsonIssueSource.toIssueSources(sources);
    }

    public Set<Long> getExcludedVersions() throws DataValidationException
    {
        Validation.notNull(excludedVersions);
        // The ids are copied into a new HashSet, which drops duplicate ids and order, e.g. [3, 3,
        // 7] becomes {3, 7}.
        return new HashSet<>(excludedVersions);
    }

    public IssueQueryFilter getIssueFilter()
    {
        // The filter goes through as-is, including when it is null.
        return GsonIssueFilter.toIssueFilter(filter);
    }

    public IssueQueryDataConfiguration getDataConfiguration()
    {
        // The filter's builder is kept, then three flags are forced: calculation and scenario data
        // are off and enrichment data is on, whatever the filter asked for.
        IssueQueryDataConfigurationBuilder builder = GsonIssueFilter.toDataConfigurationBuilder(filter);
        builder = builder
                .setIncludeCalculationData(false)
                .setIncludeScenarioData(false)
                .setIncludeEnrichmentData(true);
        return builder.build();
    }
}
