/*
 * An ability as read from a scenario, with its optional person and skill item keys.
 */
package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Optional;

public interface ScenarioAbility extends ScenarioEntity, ScenarioAbilityDescription
{
    Optional<String> getPersonItemKey();

    Optional<String> getSkillItemKey();
}
