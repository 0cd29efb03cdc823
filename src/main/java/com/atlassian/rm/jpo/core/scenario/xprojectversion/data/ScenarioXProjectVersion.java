/*
 * Immutable value for one cross-project version row in a scenario, carrying its item key, row type
 * and field changes.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Objects;

/**
 * A cross-project version's row in a scenario: added (virtual item key), updated or deleted (item
 * key = the cross-project version id).
 */
public class ScenarioXProjectVersion implements ScenarioEntity
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    /**
     * Unlike ScenarioVersion there is no project id, and the description carries only a title.
     */
    private final ScenarioXProjectVersionDescription description;

    public ScenarioXProjectVersion(final String itemKey, final ScenarioType scenarioType,
                                   final ScenarioXProjectVersionDescription description)
    {
        // Each argument is checked with Objects.requireNonNull, so none of the getters returns
        // null.
        this.itemKey = Objects.requireNonNull(itemKey);
        this.scenarioType = Objects.requireNonNull(scenarioType);
        this.description = Objects.requireNonNull(description);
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

    public ScenarioXProjectVersionDescription getDescription()
    {
        return description;
    }
}
