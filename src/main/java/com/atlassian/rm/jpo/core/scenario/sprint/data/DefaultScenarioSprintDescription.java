/*
 * Holds the three changeable sprint values, each as a ScenarioField that carries a value together
 * with its changed flag. Each field passes Validation.notNull, so a field object is never null
 * even when its value is absent or unchanged; absence lives inside the field, not in the
 * reference.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioSprintDescription implements ScenarioSprintDescription
{
    private final ScenarioField<String> title;
    private final ScenarioField<Long> startDate;
    private final ScenarioField<Long> endDate;

    public DefaultScenarioSprintDescription(final ScenarioField<String> title, final ScenarioField<Long> startDate,
                                            final ScenarioField<Long> endDate) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.startDate = Validation.notNull(startDate);
        this.endDate = Validation.notNull(endDate);
    }

    @Override
    public ScenarioField<String> getTitle()
    {
        return title;
    }

    @Override
    public ScenarioField<Long> getStartDate()
    {
        return startDate;
    }

    @Override
    public ScenarioField<Long> getEndDate()
    {
        return endDate;
    }
}
