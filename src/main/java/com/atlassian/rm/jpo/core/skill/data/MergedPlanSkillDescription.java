/*
 * Holds one side of a merged plan skill, either its originals or its values after scenario
 * changes. Every field is optional so that a side can lack any of them.
 */
package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

/**
 * The values of a plan skill as one side of a merge. The stage is the item key of the plan stage
 * the skill belongs to.
 */
public class MergedPlanSkillDescription
{
    private final Optional<String> title;
    private final Optional<String> stage;
    /**
     * The weight is carried as given from the stored plan skill or the scenario change, and no
     * range is enforced here.
     */
    private final Optional<Double> weight;

    /**
     * The Optionals themselves must be non-null, and a missing field is Optional.empty().
     */
    public MergedPlanSkillDescription(final Optional<String> title, final Optional<String> stage,
                                      final Optional<Double> weight) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        this.stage = Validation.notNull(stage);
        this.weight = Validation.notNull(weight);
    }

    /**
     * SkillMerger uses this as the originals of a skill added in a scenario, so its values come
     * from the changed fields alone and an unchanged field stays empty.
     */
    public static MergedPlanSkillDescription empty() throws DataValidationException
    {
        return new MergedPlanSkillDescription(Optional.empty(), Optional.empty(), Optional.empty());
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<String> getStage()
    {
        return stage;
    }

    public Optional<Double> getWeight()
    {
        return weight;
    }
}
