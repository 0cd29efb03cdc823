/*
 * Pairs a stored plan skill with the title of the shared skill it refers to. PlanSkillEnricher
 * builds these and SkillMerger reads them.
 */
package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;

public class EnrichedPlanSkill
{
    private final PlanSkill planSkill;
    private final String title;

    /**
     * The only checks are these two non-null checks, and the title may be any string.
     */
    public EnrichedPlanSkill(final PlanSkill planSkill, final String title) throws DataValidationException
    {
        this.planSkill = Validation.notNull(planSkill);
        this.title = Validation.notNull(title);
    }

    public PlanSkill getPlanSkill()
    {
        return planSkill;
    }

    public String getTitle()
    {
        return title;
    }
}
