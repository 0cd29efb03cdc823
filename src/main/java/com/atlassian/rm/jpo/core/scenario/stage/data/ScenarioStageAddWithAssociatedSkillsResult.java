/*
 * Result of the ScenarioStageService add overload that also moves skills into the new stage.
 */
package com.atlassian.rm.jpo.core.scenario.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

/**
 * The key of the stage added with its skills, and the changes of the addition and the skills'
 * moves.
 */
public class ScenarioStageAddWithAssociatedSkillsResult
{
    /**
     * The item key generated for the new stage.
     */
    private final String generatedItemKey;
    private final ScenarioOperationResult operationResult;

    public ScenarioStageAddWithAssociatedSkillsResult(final String generatedItemKey,
                                                      final ScenarioOperationResult operationResult)
            throws DataValidationException
    {
        // Both parts are required; a null for either fails construction with
        // DataValidationException instead of surfacing later as a null result.
        this.generatedItemKey = Validation.notNull(generatedItemKey);
        this.operationResult = Validation.notNull(operationResult);
    }

    public String getGeneratedItemKey()
    {
        return generatedItemKey;
    }

    public ScenarioOperationResult getOperationResult()
    {
        return operationResult;
    }
}
