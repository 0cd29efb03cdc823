/*
 * Holds a scenario person's one editable value, its title, as a ScenarioField that goes through
 * Validation.notNull when constructed and is exposed read-only; DefaultScenarioPerson extends it
 * with identity fields.
 */
package com.atlassian.rm.jpo.core.scenario.person.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioPersonDescription implements ScenarioPersonDescription
{
    private final ScenarioField<String> title;

    public DefaultScenarioPersonDescription(final ScenarioField<String> title) throws DataValidationException
    {
        this.title = Validation.notNull(title);
    }

    @Override
    public ScenarioField<String> getTitle()
    {
        return title;
    }
}
