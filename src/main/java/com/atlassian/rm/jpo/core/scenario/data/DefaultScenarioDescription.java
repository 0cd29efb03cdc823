/*
 * Adds a scenario's display data to the two ids of DefaultScenario: its title, an optional
 * description and color, and whether it is the default.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;

import java.util.Optional;

/**
 * Inherits equals and hashCode. Two descriptions with the same scenario and plan ids are equal
 * even if their titles, colors or default flags differ.
 */
public class DefaultScenarioDescription extends DefaultScenario implements ScenarioDescription
{
    private final String title;
    private final Optional<String> description;
    private final Optional<String> color;
    private final boolean defaultScenario;

    /**
     * Values are stored as passed, with no null checks, unlike the Validation checks of the
     * request classes.
     */
    public DefaultScenarioDescription(final long scenarioId, final long planId, final String title,
                                      final Optional<String> description, final Optional<String> color,
                                      final boolean defaultScenario)
    {
        super(scenarioId, planId);
        this.title = title;
        this.description = description;
        this.color = color;
        this.defaultScenario = defaultScenario;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getDescription()
    {
        return description;
    }

    @Override
    public Optional<String> getColor()
    {
        return color;
    }

    @Override
    public boolean isDefault()
    {
        return defaultScenario;
    }
}
