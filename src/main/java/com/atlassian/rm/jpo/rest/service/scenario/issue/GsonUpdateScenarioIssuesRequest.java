/*
 * Single-update form of the issue update body: one set of item keys and one description, with no
 * list of updates.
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
import java.util.Collections;
import java.util.List;

public class GsonUpdateScenarioIssuesRequest extends GsonScenarioRequest
{
    @Expose
    private List<String> itemKeys;

    @Expose
    private GsonScenarioIssueDescription description;

    private GsonUpdateScenarioIssuesRequest()
    {
        /* for Gson */
    }

    public BatchScenarioIssueUpdateRequest toSystemRequest(final CustomFieldValueTransformer customFieldValueTransformer)
            throws DataValidationException
    {
        // The one update is wrapped in a singleton list, so this body yields the same
        // BatchScenarioIssueUpdateRequest type that the batch body builds.
        // Collections.singletonList is immutable, so the list cannot grow afterwards. The keys are
        // copied, and both fields are required.
        final List<ScenarioIssueUpdateRequest> requests = Collections.singletonList(new ScenarioIssueUpdateRequest(
                new ArrayList<>(Validation.notNull(itemKeys)),
                Validation.notNull(description).toSystemDescription(customFieldValueTransformer)));
        return new BatchScenarioIssueUpdateRequest(getScenario(), requests);
    }
}
