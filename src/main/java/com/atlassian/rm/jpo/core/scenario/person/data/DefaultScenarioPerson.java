/*
 * Immutable scenario person that adds an item key and a scenario type to the title held by
 * DefaultScenarioPersonDescription, which makes it a ScenarioPerson entity.
 */
package com.atlassian.rm.jpo.core.scenario.person.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioPerson extends DefaultScenarioPersonDescription implements ScenarioPerson
{
    private final String itemKey;
    private final ScenarioType scenarioType;

    public DefaultScenarioPerson(final String itemKey, final ScenarioType scenarioType, final ScenarioField<String> title)
            throws DataValidationException
    {
        super(title);
        // Each value passes through Validation.notNull before it is stored; the title is checked
        // first, in the superclass constructor, then the key, then the type.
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
