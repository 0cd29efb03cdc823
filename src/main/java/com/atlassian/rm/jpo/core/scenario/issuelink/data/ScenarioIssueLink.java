/*
 * Immutable value for one stored scenario link row, built by the QueryDSL extractor from a result
 * tuple. Every field is null-checked, so a reader never sees a missing key, type or description,
 * although the link type inside the description may still be empty.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * An issue link added, changed or deleted in a scenario. The item key is the Jira link id, or a
 * virtual key for an added link; source and target are issue item keys.
 */
public class ScenarioIssueLink implements ScenarioEntity
{
    private final String itemKey;
    /**
     * Tells whether the row records an added, updated or deleted link.
     */
    private final ScenarioType scenarioType;
    private final String sourceItemKey;
    private final String targetItemKey;
    /**
     * Wraps the link type as a scenario field, a value that may be absent plus a changed flag, as
     * the extractor builds it from the type and typeChanged columns.
     */
    private final ScenarioIssueLinkDescription description;

    public ScenarioIssueLink(final String itemKey, final ScenarioType scenarioType, final String sourceItemKey,
                             final String targetItemKey, final ScenarioIssueLinkDescription description)
            throws DataValidationException
    {
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
        this.sourceItemKey = Validation.notNull(sourceItemKey);
        this.targetItemKey = Validation.notNull(targetItemKey);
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

    public String getSourceItemKey()
    {
        return sourceItemKey;
    }

    public String getTargetItemKey()
    {
        return targetItemKey;
    }

    public ScenarioIssueLinkDescription getDescription()
    {
        return description;
    }
}
