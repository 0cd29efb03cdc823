package com.atlassian.rm.jpo.core.planskill.data;

import com.atlassian.rm.common.basics.Identifiable;

/**
 * A plan skill row; its id is the row id, its item key in scenarios is the skill id.
 */
public interface PlanSkill extends BasePlanSkill, Identifiable
{
}
