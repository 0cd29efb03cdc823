/*
 * Immutable value holding a plan skill's skill id, stage and weight, built from one database row
 * by the QueryDSL persistence.
 */
package com.atlassian.rm.jpo.core.planskill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultPlanSkill implements PlanSkill
{
    private final long skillId;
    private final Optional<Long> stageId;
    private final Optional<Double> weight;

    /**
     * skillId is taken boxed, so a null from a NULL column reaches Validation.notNull instead of
     * failing while unboxing. The Optionals must be given as objects, with absence expressed as
     * Optional.empty().
     */
    public DefaultPlanSkill(final Long skillId, final Optional<Long> stageId, final Optional<Double> weight)
            throws DataValidationException
    {
        this.skillId = Validation.notNull(skillId);
        this.stageId = Validation.notNull(stageId);
        this.weight = Validation.notNull(weight);
    }

    @Override
    public long getSkillId()
    {
        return skillId;
    }

    @Override
    public Optional<Long> getStageId()
    {
        return stageId;
    }

    @Override
    public Optional<Double> getWeight()
    {
        return weight;
    }
}
