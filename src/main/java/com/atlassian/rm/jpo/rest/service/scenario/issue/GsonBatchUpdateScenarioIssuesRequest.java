/*
 * Converts a body carrying several issue updates into one BatchScenarioIssueUpdateRequest for the
 * inherited scenario.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.atlassian.rm.jpo.core.scenario.issue.BatchScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueUpdateRequest;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonBatchUpdateScenarioIssuesRequest extends GsonScenarioRequest
{
    @Expose
    private List<GsonScenarioIssueUpdate> updates;

    private GsonBatchUpdateScenarioIssuesRequest()
    {
        /* for Gson */
    }

    /**
     * The same custom field transformer is passed to every update, and the updates keep their body
     * order in the resulting list.
     */
    public BatchScenarioIssueUpdateRequest toSystemRequest(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException
    {
        final List<ScenarioIssueUpdateRequest> requests = new ArrayList<>();
        // A missing list or a null element is rejected. The first failing update ends the
        // conversion with DataValidationException, so nothing partial is returned.
        for (GsonScenarioIssueUpdate update : Validation.notNull(updates))
        {
            requests.add(Validation.notNull(update).toSystemRequest(customFieldValueTransformer));
        }
        return new BatchScenarioIssueUpdateRequest(getScenario(), requests);
    }
}
