/*
 * A request naming the scenario whose commit list is wanted; a null scenario is rejected when the
 * request is built.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

public class ScenarioCommitListRequest
{
    private final Scenario scenario;

    public ScenarioCommitListRequest(final Scenario scenario) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
    }

    public Scenario getScenario()
    {
        return scenario;
    }
}
