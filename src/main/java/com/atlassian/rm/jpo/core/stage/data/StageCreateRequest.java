/*
 * Carries what is needed to insert one stage row: the plan, the shared skill the stage stands for,
 * and an optional weight and color.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class StageCreateRequest
{
    private final long planId;
    private final long skillId;
    private final Optional<Double> weight;
    private final Optional<String> color;

    public StageCreateRequest(final long planId, final long skillId, final Optional<Double> weight,
                              final Optional<String> color) throws DataValidationException
    {
        // The two ids are primitives and are not checked. Only the Optional fields pass through
        // Validation.notNull, so a missing weight or color is given as Optional.empty.
        this.planId = planId;
        this.skillId = skillId;
        this.weight = Validation.notNull(weight);
        this.color = Validation.notNull(color);
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getSkillId()
    {
        return skillId;
    }

    public Optional<Double> getWeight()
    {
        return weight;
    }

    public Optional<String> getColor()
    {
        return color;
    }
}
