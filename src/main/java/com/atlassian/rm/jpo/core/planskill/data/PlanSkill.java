package com.atlassian.rm.jpo.core.planskill.data;

/**
 * A plan skill row; its item key in scenarios is the skill id.
 */
public interface PlanSkill extends BasePlanSkill
{
}
