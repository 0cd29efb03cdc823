/*
 * An immutable result of adding an existing shared skill to a scenario; both parts are required.
 */
package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

/**
 * The item key the added shared skill has in the scenario, and what the addition changed.
 */
public class ScenarioSkillAddExistingResponse
{
    private final String itemKey;
    private final ScenarioOperationResult scenarioOperationResult;

    public ScenarioSkillAddExistingResponse(final String itemKey, final ScenarioOperationResult scenarioOperationResult)
            throws DataValidationException
    {
        // The constructor rejects a null key.
        this.itemKey = Validation.notNull(itemKey);
        // A null result is rejected too, so callers with nothing to report pass an empty result,
        // not null.
        this.scenarioOperationResult = Validation.notNull(scenarioOperationResult);
    }

    public String getItemKey()
    {
        return itemKey;
    }

    public ScenarioOperationResult getScenarioOperationResult()
    {
        return scenarioOperationResult;
    }
}
