package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Optional;

/**
 * An ability row of a scenario. Person and skill item keys are stored for abilities added in the
 * scenario; the row of a deleted ability carries only its item key (the ability id).
 */
public interface ScenarioAbility extends ScenarioEntity, ScenarioAbilityDescription
{
    Optional<String> getPersonItemKey();

    Optional<String> getSkillItemKey();
}
