package com.atlassian.rm.jpo.core.scenario.ability.data;

// An ability is added or deleted as a whole; this empty description stands for it in the scenario
// persistence.
public interface ScenarioAbilityDescription
{
    ScenarioAbilityDescription EMPTY = new ScenarioAbilityDescription()
    {
    };
}
