/*
 * Holds the scenario and the change sequence a caller currently has, for asking how many of the
 * scenario's changes are uncommitted. Both are checked by Validation.notNull and then fixed.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

public class ScenarioUncommittedChangeCountRequest
{
    private final Scenario scenario;
    /**
     * The caller's view of the scenario, kept as given rather than copied.
     */
    private final ScenarioChangeSequence currentSequence;

    public ScenarioUncommittedChangeCountRequest(final Scenario scenario, final ScenarioChangeSequence currentSequence)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        this.currentSequence = Validation.notNull(currentSequence);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public ScenarioChangeSequence getCurrentSequence()
    {
        return currentSequence;
    }
}
