/*
 * A sprint row of a scenario: the three description fields from the parent plus the row's item key
 * and scenario type, all held in final fields. The persistence builds one per fetched row. Each
 * constructor argument goes through Validation.notNull, which is the source of the declared
 * DataValidationException.
 */
package com.atlassian.rm.jpo.core.scenario.sprint.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

public class DefaultScenarioSprint extends DefaultScenarioSprintDescription implements ScenarioSprint
{
    private final String itemKey;
    private final ScenarioType scenarioType;

    public DefaultScenarioSprint(final String itemKey, final ScenarioType scenarioType, final ScenarioField<String> title,
                                 final ScenarioField<Long> startDate, final ScenarioField<Long> endDate)
            throws DataValidationException
    {
        // The parent checks run first, so a null title fails before the key or type is looked at.
        super(title, startDate, endDate);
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
