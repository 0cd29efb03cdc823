/*
 * Adapts an issue update request to the generic batch scenario update request by passing on the
 * scenario, the request's description and the item keys it applies to.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;

public class ScenarioIssueBatchUpdateTaskTaskWrapper extends DefaultBatchScenarioUpdateRequest<ScenarioIssueDescription>
{
    /**
     * The constructor is private, so instances come only from create; the DataValidationException
     * that the parent constructor declares passes through create unchanged.
     */
    private ScenarioIssueBatchUpdateTaskTaskWrapper(final Scenario scenario, final ScenarioIssueUpdateRequest request)
            throws DataValidationException
    {
        super(scenario, request.getDescription(), request.getItemKeys());
    }

    public static ScenarioIssueBatchUpdateTaskTaskWrapper create(final Scenario scenario,
                                                                 final ScenarioIssueUpdateRequest request)
            throws DataValidationException
    {
        return new ScenarioIssueBatchUpdateTaskTaskWrapper(scenario, request);
    }
}
