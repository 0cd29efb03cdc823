/*
 * Turns a scenario backlog request into the two objects the issue loader takes: a filter saying
 * which issues, and a data configuration saying what to load with them.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks for the backlog of a scenario: {"planId", "scenarioId", "filter": {...},
 * "includeCalculation": true}. The backlog includes the latest calculation's assignments unless
 * "includeCalculation" is false, and adds the parents and linked issues of the loaded issues as
 * dependency issues.
 */
public class GsonBacklogRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private GsonIssueFilter filter;

    @Expose
    @Nullable
    private Boolean includeCalculation;

    protected GsonBacklogRequest()
    {
        /* for Gson */
    }

    @Nullable
    public GsonIssueFilter getFilter()
    {
        return filter;
    }

    /**
     * Starts from the filter's flags, then always asks for scenario and enrichment data and for
     * parent and dependency completion; only calculation data depends on the request.
     */
    public IssueQueryDataConfiguration toDataConfiguration()
    {
        return GsonIssueFilter.toDataConfigurationBuilder(filter)
                .setIncludeScenarioData(true)
                .setIncludeEnrichmentData(true)
                .setIncludeCalculationData(includeCalculation == null || includeCalculation)
                .setPerformDependencyCompletion(true)
                .setPerformParentCompletion(true)
                .build();
    }

    public IssueQueryFilter toIssueFilter()
    {
        return GsonIssueFilter.toIssueFilter(filter);
    }
}
