/*
 * Adds to the batch request the change sequence a revert is checked against. The sequence goes
 * through Validation.notNull, so an unchecked revert passes an empty ScenarioChangeSequence rather
 * than null.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import java.util.Collection;

public class DefaultBatchScenarioRevertRequest extends DefaultBatchScenarioRequest implements BatchScenarioRevertRequest
{
    private final ScenarioChangeSequence changeSequence;

    public DefaultBatchScenarioRevertRequest(final Scenario scenario, final Collection<String> itemKeys,
                                             final ScenarioChangeSequence changeSequence) throws DataValidationException
    {
        // The superclass handles the scenario and keys before the sequence is checked, so those
        // checks come first.
        super(scenario, itemKeys);
        this.changeSequence = Validation.notNull(changeSequence);
    }

    @Override
    public ScenarioChangeSequence getChangeSequence()
    {
        return changeSequence;
    }
}
