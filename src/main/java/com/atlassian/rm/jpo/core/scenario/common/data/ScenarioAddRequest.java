/*
 * The scenario and description for adding one new item to a scenario. Both pass through
 * Validation.notNull at construction and cannot be replaced afterwards.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

public class ScenarioAddRequest<D>
{
    private final Scenario scenario;
    /**
     * D is left open so each kind of item can use its own description type.
     */
    private final D description;

    public ScenarioAddRequest(final Scenario scenario, final D description) throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.description = Validation.notNull(description);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public D getDescription()
    {
        return description;
    }
}
