/*
 * Stored stage holding ids for itself, its plan and its shared skill, with weight and color read
 * through from a DefaultStageDescription.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class DefaultStage implements Stage
{
    private final long id;
    private final long planId;
    private final long skillId;
    private final DefaultStageDescription description;

    /**
     * The ids arrive boxed, and each passes Validation.notNull before it is unboxed into its
     * primitive field.
     */
    public DefaultStage(final Long id, final Long planId, final Long skillId, final DefaultStageDescription description)
            throws DataValidationException
    {
        this.id = Validation.notNull(id);
        this.planId = Validation.notNull(planId);
        this.skillId = Validation.notNull(skillId);
        this.description = Validation.notNull(description);
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getPlanId()
    {
        return planId;
    }

    @Override
    public long getSkillId()
    {
        return skillId;
    }

    /**
     * Weight and color are not copied, so each call reads them from the description this stage
     * holds.
     */
    @Override
    public Optional<Double> getWeight()
    {
        return description.getWeight();
    }

    @Override
    public Optional<String> getColor()
    {
        return description.getColor();
    }
}
