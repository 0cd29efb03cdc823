/*
 * Concrete merged plan skill that holds an item key, an optional scenario type, and the skill's
 * values after the scenario's changes next to its originals, all kept by BaseScenariofiableItem.
 */
package com.atlassian.rm.jpo.core.skill.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

public class DefaultMergedPlanSkill extends BaseScenariofiableItem<MergedPlanSkillDescription> implements MergedPlanSkill
{
    /**
     * SkillMerger passes an empty scenario type and the same description as values and originals
     * for a stored skill the scenario leaves alone.
     */
    public DefaultMergedPlanSkill(final String itemKey, final Optional<ScenarioType> scenarioType,
                                  final MergedPlanSkillDescription values, final MergedPlanSkillDescription originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
    }
}
