/*
 * Turns the share-report body into the core SharedReportConfiguration. The nested configuration
 * does the conversion through its own toSystemEntity, given the scenario that GsonScenarioRequest
 * supplies.
 */
package com.atlassian.rm.jpo.rest.service.report.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

/**
 * Body of /report/share: {"planId": n, "scenarioId": m, "configuration": {...}}.
 */
public class GsonShareReportRequest extends GsonScenarioRequest
{
    @Expose
    private GsonSharedReportConfiguration configuration;

    @Deprecated
    private GsonShareReportRequest()
    {
    }

    public SharedReportConfiguration toSystemRequest() throws DataValidationException
    {
        // configuration is passed through Validation.notNull before its toSystemEntity is called.
        // The scenario is only read after that check.
        return Validation.notNull(configuration).toSystemEntity(getScenario());
    }
}
