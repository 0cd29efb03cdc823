/*
 * Adds the plan id to the base scenario-item type. The key, scenario type, values and originals go
 * to the base constructor, which may throw DataValidationException.
 */
package com.atlassian.rm.jpo.core.xprojectversion.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

/**
 * A cross-project version as a scenario sees it: the values with the scenario's changes, the
 * stored originals. The item key is the cross-project version id, or a virtual key for one the
 * scenario added; the plan is known for stored ones.
 */
public class MergedXProjectVersion extends BaseScenariofiableItem<XProjectVersionDescription>
{
    /**
     * Empty for rows the scenario added, because XProjectVersionMerger knows a plan only for
     * stored versions. For example, a stored version of plan 3 carries Optional.of(3).
     */
    private final Optional<Long> planId;

    public MergedXProjectVersion(final String itemKey, final Optional<ScenarioType> scenarioType,
                                 final Optional<Long> planId, final XProjectVersionDescription values,
                                 final XProjectVersionDescription originals) throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
        this.planId = planId;
    }

    public Optional<Long> getPlanId()
    {
        return planId;
    }
}
