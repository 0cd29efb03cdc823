/*
 * Program-wide backlog request that shares its filter handling with the scenario backlog request
 * but targets a program, exposing the program id through ProgramAwareGsonEntity.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.rest.common.ProgramAwareGsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Asks for the backlogs of a program's plans: {"programId", "filter": {...}}; the filter's
 * "planIds" narrows the plans.
 */
public class GsonProgramBacklogRequest implements GsonEntity, ProgramAwareGsonEntity
{
    @Expose
    @Nullable
    private Long programId;

    @Expose
    @Nullable
    private GsonIssueFilter filter;

    private GsonProgramBacklogRequest()
    {
        /* for Gson */
    }

    @Override
    @Nullable
    public Long getProgramId()
    {
        // Null when the body omits programId; not checked here.
        return programId;
    }

    /**
     * Differs from the scenario backlog configuration: no scenario data, calculation data always,
     * and parent and dependency completion are not set, so those keep the builder's defaults.
     */
    public IssueQueryDataConfiguration toDataConfiguration()
    {
        return GsonIssueFilter.toDataConfigurationBuilder(filter)
                .setIncludeScenarioData(false)
                .setIncludeEnrichmentData(true)
                .setIncludeCalculationData(true)
                .build();
    }

    public IssueQueryFilter toIssueFilter()
    {
        return GsonIssueFilter.toIssueFilter(filter);
    }
}
