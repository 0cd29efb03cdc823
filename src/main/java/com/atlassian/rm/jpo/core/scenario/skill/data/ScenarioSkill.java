package com.atlassian.rm.jpo.core.scenario.skill.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * A skill row of a scenario: the shared skill's id as item key (or a virtual key for a skill added
 * in the scenario), its scenario type and the changed values.
 */
public interface ScenarioSkill extends ScenarioEntity, ScenarioSkillDescription
{
}
