package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

public class DefaultScenarioIssue implements ScenarioIssue
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    private final ScenarioIssueDescription description;

    public DefaultScenarioIssue(final String itemKey, final ScenarioType scenarioType,
                                final ScenarioIssueDescription description)
            throws DataValidationException
    {
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
        this.description = Validation.notNull(description);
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

    @Override
    public ScenarioIssueDescription getDescription()
    {
        return description;
    }

    @Override
    public String toString()
    {
        return "ScenarioIssue{" + itemKey + ", " + scenarioType + "}";
    }
}
