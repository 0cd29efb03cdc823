package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A skill of a plan as a scenario sees it. The item key is the shared skill's id, or the virtual
 * key of a skill added in the scenario.
 */
public interface MergedPlanSkill extends ScenariofiableItem<MergedPlanSkillDescription>
{
}
