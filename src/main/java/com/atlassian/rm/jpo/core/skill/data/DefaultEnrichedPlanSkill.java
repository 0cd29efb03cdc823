package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;

import java.util.Optional;

public class DefaultEnrichedPlanSkill implements EnrichedPlanSkill
{
    private final PlanSkill planSkill;
    private final String title;

    public DefaultEnrichedPlanSkill(final PlanSkill planSkill, final String title) throws DataValidationException
    {
        this.planSkill = Validation.notNull(planSkill);
        this.title = Validation.notNull(title);
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public long getId()
    {
        return planSkill.getId();
    }

    @Override
    public long getPlanId()
    {
        return planSkill.getPlanId();
    }

    @Override
    public long getSkillId()
    {
        return planSkill.getSkillId();
    }

    @Override
    public Optional<Long> getStageId()
    {
        return planSkill.getStageId();
    }

    @Override
    public Optional<Double> getWeight()
    {
        return planSkill.getWeight();
    }
}
