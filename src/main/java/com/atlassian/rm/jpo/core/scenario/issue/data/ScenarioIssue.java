/*
 * Pairs an item key and a scenario type with the issue's description, and rejects a null for any
 * of the three through Validation.notNull. All fields are final and the getters return them
 * exactly as stored.
 */
package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * An issue added, changed or deleted in a scenario. The item key is the Jira issue id, or a
 * virtual key for an added issue.
 */
public class ScenarioIssue implements ScenarioEntity
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    private final ScenarioIssueDescription description;

    public ScenarioIssue(final String itemKey, final ScenarioType scenarioType, final ScenarioIssueDescription description)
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

    public ScenarioIssueDescription getDescription()
    {
        return description;
    }
}
