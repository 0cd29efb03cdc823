/*
 * Wraps the one cross-project version field a scenario can change, its title, as a ScenarioField.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The fields of a cross-project version a scenario can change.
 */
public class ScenarioXProjectVersionDescription
{
    private final ScenarioField<String> title;

    public ScenarioXProjectVersionDescription(final ScenarioField<String> title) throws DataValidationException
    {
        // Validation.notNull returns the title it checks, so a null title is rejected here rather
        // than being stored as a null field.
        this.title = Validation.notNull(title);
    }

    public ScenarioField<String> getTitle()
    {
        return title;
    }
}
