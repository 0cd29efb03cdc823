/*
 * Immutable value for one scenario theme row: its item key, the ScenarioType telling whether the
 * scenario added, updated or deleted it, and the fields with their changed flags.
 */
package com.atlassian.rm.jpo.core.scenario.theme.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Objects;

/**
 * A theme's row in a scenario: added (virtual item key), updated or deleted (item key = the theme
 * id), with the changed fields.
 */
public class ScenarioTheme implements ScenarioEntity
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    private final ScenarioThemeDescription description;

    /**
     * All three arguments are required, and a null one fails at once with NullPointerException
     * from Objects.requireNonNull, so the getters never return null.
     */
    public ScenarioTheme(final String itemKey, final ScenarioType scenarioType, final ScenarioThemeDescription description)
    {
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

    public ScenarioThemeDescription getDescription()
    {
        return description;
    }
}
