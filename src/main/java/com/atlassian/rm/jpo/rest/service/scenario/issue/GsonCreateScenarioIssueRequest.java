/*
 * Converts a create-issue body into an AddScenarioIssueRequest for the inherited scenario,
 * converting the issue description through the custom field transformer.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.scenario.issue.AddScenarioIssueRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

public class GsonCreateScenarioIssueRequest extends GsonScenarioRequest
{
    @Expose
    private GsonScenarioIssueDescription description;

    private GsonCreateScenarioIssueRequest()
    {
        /* for Gson */
    }

    /**
     * Errors from the description's own conversion also surface as DataValidationException.
     */
    public AddScenarioIssueRequest toSystemRequest(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException
    {
        // The description is required, and a missing one is rejected before the transformer is
        // used.
        return new AddScenarioIssueRequest(getScenario(),
                Validation.notNull(description).toSystemDescription(customFieldValueTransformer));
    }
}
