package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.scenario.issue.AddScenarioIssueRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

/**
 * Adds a new issue to a scenario. The description needs at least a project and an issue type.
 */
public class GsonCreateScenarioIssueRequest extends GsonScenarioRequest
{
    @Expose
    private GsonScenarioIssueDescription description;

    /**
     * For Gson.
     */
    @Deprecated
    private GsonCreateScenarioIssueRequest()
    {
    }

    public AddScenarioIssueRequest toSystemRequest(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException
    {
        return new AddScenarioIssueRequest(getScenario(),
                Validation.notNull(description).toSystemDescription(customFieldValueTransformer));
    }
}
