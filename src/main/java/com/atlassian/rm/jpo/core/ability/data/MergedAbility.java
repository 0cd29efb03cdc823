/*
 * Read-only view of an ability: its own key, an optional scenario type, and the person and skill
 * keys.
 */
package com.atlassian.rm.jpo.core.ability.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

public interface MergedAbility
{
    String getItemKey();

    Optional<ScenarioType> getScenarioType();

    String getPersonItemKey();

    String getSkillItemKey();
}
