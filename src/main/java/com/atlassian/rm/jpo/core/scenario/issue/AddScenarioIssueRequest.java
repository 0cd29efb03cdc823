/*
 * A request to add a new issue to a scenario. A description without both a project id and an issue
 * type id is refused at construction.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;

public class AddScenarioIssueRequest extends ScenarioAddRequest<ScenarioIssueDescription>
{
    public AddScenarioIssueRequest(final Scenario scenario, final ScenarioIssueDescription description)
            throws DataValidationException
    {
        super(scenario, description);
        // Runs after the superclass constructor. An empty value for either id throws, so no add
        // request can exist without both ids.
        if (!description.getProjectId().getValue().isPresent() || !description.getTypeId().getValue().isPresent())
        {
            throw new DataValidationException("a new issue needs a project and an issue type");
        }
    }
}
