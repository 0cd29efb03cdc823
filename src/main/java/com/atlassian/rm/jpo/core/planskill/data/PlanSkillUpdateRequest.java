package com.atlassian.rm.jpo.core.planskill.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

/**
 * Updates the plan skill of one plan and skill. Only defined fields are written; a defined field
 * with no value clears the column.
 */
public class PlanSkillUpdateRequest
{
    private final long planId;
    private final long skillId;
    private final ValueField<Long> stageId;
    private final ValueField<Double> weight;

    public PlanSkillUpdateRequest(final long planId, final long skillId, final ValueField<Long> stageId,
                                  final ValueField<Double> weight) throws DataValidationException
    {
        this.planId = planId;
        this.skillId = skillId;
        this.stageId = Validation.notNull(stageId);
        this.weight = Validation.notNull(weight);
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getSkillId()
    {
        return skillId;
    }

    public ValueField<Long> getStageId()
    {
        return stageId;
    }

    public ValueField<Double> getWeight()
    {
        return weight;
    }
}
