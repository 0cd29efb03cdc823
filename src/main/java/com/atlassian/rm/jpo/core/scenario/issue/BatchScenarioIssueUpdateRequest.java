/*
 * Groups several issue update requests for one scenario. Both the scenario and the list are
 * rejected if null, while an empty list is accepted.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.List;

public class BatchScenarioIssueUpdateRequest
{
    private final Scenario scenario;
    /**
     * Only the list itself is checked for null; its entries are not checked.
     */
    private final List<ScenarioIssueUpdateRequest> updateRequests;

    public BatchScenarioIssueUpdateRequest(final Scenario scenario, final List<ScenarioIssueUpdateRequest> updateRequests)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.updateRequests = Validation.notNull(updateRequests);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public List<ScenarioIssueUpdateRequest> getUpdateRequests()
    {
        return updateRequests;
    }
}
