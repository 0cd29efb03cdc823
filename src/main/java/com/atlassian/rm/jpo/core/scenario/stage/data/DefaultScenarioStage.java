/*
 * A stage row as read from a scenario: the three description fields plus the item key and scenario
 * type, all fixed at construction.
 */
package com.atlassian.rm.jpo.core.scenario.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioStage extends DefaultScenarioStageDescription implements ScenarioStage
{
    private final String itemKey;
    private final ScenarioType scenarioType;

    public DefaultScenarioStage(final String itemKey, final ScenarioType scenarioType, final ScenarioField<String> title,
                                final ScenarioField<Double> weight, final ScenarioField<String> color)
            throws DataValidationException
    {
        // The superclass rejects a null title, weight or color before the key and type are checked
        // here; any null fails with DataValidationException.
        super(title, weight, color);
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public ScenarioType getScenarioType()
    {
        return scenarioType;
    }
}
