package com.atlassian.rm.jpo.core.scenario.ability.data;

/**
 * An ability has no values a scenario can change: it is added (person and skill) or deleted as a
 * whole. This type stands for its (empty) description in the scenario persistence.
 */
public interface ScenarioAbilityDescription
{
    /**
     * The description of every ability.
     */
    ScenarioAbilityDescription EMPTY = new ScenarioAbilityDescription()
    {
    };
}
