package com.atlassian.rm.jpo.core.ability.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

/**
 * An ability (a person having a skill) as a scenario sees it. The scenario type is empty for an
 * ability the scenario did not change. Person and skill are item keys.
 */
public interface MergedAbility
{
    String getItemKey();

    Optional<ScenarioType> getScenarioType();

    String getPersonItemKey();

    String getSkillItemKey();
}
