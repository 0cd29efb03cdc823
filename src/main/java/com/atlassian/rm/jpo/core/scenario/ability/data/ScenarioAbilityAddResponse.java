/*
 * Pairs the operation result of adding abilities with generatedKeysBySkill, a String-to-String map
 * of keys produced by the add.
 */
package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import java.util.Map;

public class ScenarioAbilityAddResponse
{
    private final ScenarioOperationResult operationResult;
    private final Map<String, String> generatedKeysBySkill;

    public ScenarioAbilityAddResponse(final ScenarioOperationResult operationResult,
                                      final Map<String, String> generatedKeysBySkill)
    {
        this.operationResult = operationResult;
        // The map is kept as it was passed in; it is neither copied nor checked for null.
        this.generatedKeysBySkill = generatedKeysBySkill;
    }

    public ScenarioOperationResult getOperationResult()
    {
        return operationResult;
    }

    public Map<String, String> getGeneratedKeysBySkill()
    {
        return generatedKeysBySkill;
    }
}
