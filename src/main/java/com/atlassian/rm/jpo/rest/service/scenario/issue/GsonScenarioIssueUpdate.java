/*
 * One entry of a batch issue update. It holds the keys of the issues to change and the description
 * of the change to apply to all of them, and the two are converted together into a
 * ScenarioIssueUpdateRequest.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueUpdateRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonScenarioIssueUpdate implements GsonEntity
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private GsonScenarioIssueDescription description;

    private GsonScenarioIssueUpdate()
    {
        /* for Gson */
    }

    /**
     * Package-private because GsonBatchUpdateScenarioIssuesRequest calls it for each entry. The
     * keys are copied so the request does not hold Gson's list, and both fields are required.
     */
    ScenarioIssueUpdateRequest toSystemRequest(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException
    {
        return new ScenarioIssueUpdateRequest(new ArrayList<>(Validation.notNull(itemKeys)),
                Validation.notNull(description).toSystemDescription(customFieldValueTransformer));
    }
}
