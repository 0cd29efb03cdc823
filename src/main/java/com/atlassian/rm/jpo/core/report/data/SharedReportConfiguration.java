/*
 * Immutable input to ReportService.createSharedReport. The constructor rejects a null scenario, a
 * null report id or a null report configuration Optional, and takes the remaining values
 * unchecked.
 */
package com.atlassian.rm.jpo.core.report.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Optional;

/**
 * A report of a plan's scenario as it is shared: the report shown, its settings and the filters
 * applied, each settings object in its JSON string form.
 */
public class SharedReportConfiguration
{
    private final Scenario scenario;
    private final String reportId;
    /**
     * The Optional may be empty; only the Optional itself is checked for null, and its content is
     * not parsed here.
     */
    private final Optional<String> reportConfiguration;
    private final String filterConfiguration;
    private final int hierarchyLevel;

    public SharedReportConfiguration(final Scenario scenario, final String reportId, final Optional<String> reportConfiguration,
                                     final String filterConfiguration, final int hierarchyLevel) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.reportId = Validation.notNull(reportId);
        this.reportConfiguration = Validation.notNull(reportConfiguration);
        // Neither filterConfiguration nor hierarchyLevel is validated, so a null filter string or
        // any int level is stored as given.
        this.filterConfiguration = filterConfiguration;
        this.hierarchyLevel = hierarchyLevel;
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public String getReportId()
    {
        return reportId;
    }

    public Optional<String> getReportConfiguration()
    {
        return reportConfiguration;
    }

    public String getFilterConfiguration()
    {
        return filterConfiguration;
    }

    public int getHierarchyLevel()
    {
        return hierarchyLevel;
    }
}
