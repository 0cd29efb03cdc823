/*
 * Concrete merged stage that keeps the item key, optional scenario type, and values and originals
 * as MergedStageDescription through BaseScenariofiableItem.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

public class DefaultMergedStage extends BaseScenariofiableItem<MergedStageDescription> implements MergedStage
{
    /**
     * This is also the base of DefaultOrderKeyAwareMergedStage, which copies an existing merged
     * stage through this constructor.
     */
    public DefaultMergedStage(final String itemKey, final Optional<ScenarioType> scenarioType,
                              final MergedStageDescription values, final MergedStageDescription originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
    }
}
