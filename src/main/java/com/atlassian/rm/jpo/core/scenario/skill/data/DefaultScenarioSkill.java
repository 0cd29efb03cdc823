/*
 * A scenario skill row as read back from storage: the editable description from the parent class
 * plus the row's item key and scenario type.
 */
package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

public class DefaultScenarioSkill extends DefaultScenarioSkillDescription implements ScenarioSkill
{
    /**
     * Either a stored shared skill's id as a string or a key given in the scenario; checked
     * non-null.
     */
    private final String itemKey;
    private final ScenarioType scenarioType;

    public DefaultScenarioSkill(final String itemKey, final ScenarioType scenarioType, final ScenarioField<String> title,
                                final ScenarioField<String> stage, final ScenarioField<Double> weight,
                                final Optional<Boolean> addToPlan) throws DataValidationException
    {
        // The parent checks the four description fields first, so a null among them fails before
        // the key is checked.
        super(title, stage, weight, addToPlan);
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
