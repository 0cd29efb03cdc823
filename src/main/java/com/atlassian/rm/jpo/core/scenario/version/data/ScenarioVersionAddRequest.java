/*
 * Adds the target project of a new version to the common scenario add request.
 */
package com.atlassian.rm.jpo.core.scenario.version.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;

/**
 * Adds a version to one project in a scenario.
 */
public class ScenarioVersionAddRequest extends ScenarioAddRequest<ScenarioVersionDescription>
{
    private final long projectId;

    public ScenarioVersionAddRequest(final Scenario scenario, final ScenarioVersionDescription description,
                                     final long projectId) throws DataValidationException
    {
        // The superclass constructor takes the scenario and description and may throw
        // DataValidationException; the project id is stored only after it returns, and as a
        // primitive it cannot be null.
        super(scenario, description);
        this.projectId = projectId;
    }

    public long getProjectId()
    {
        return projectId;
    }
}
