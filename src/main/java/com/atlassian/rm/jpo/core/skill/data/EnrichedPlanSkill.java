package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;

/**
 * A stored plan skill together with the title of its shared skill.
 */
public interface EnrichedPlanSkill extends PlanSkill
{
    String getTitle();
}
