/*
 * Merged planned capacity item holding an item key, an optional scenario type and two
 * descriptions, one for current values and one for originals. All of these are handed to
 * BaseScenariofiableItem, whose checks may throw DataValidationException.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

public class DefaultMergedPlannedCapacity extends BaseScenariofiableItem<MergedPlannedCapacityDescription>
        implements MergedPlannedCapacity
{
    public DefaultMergedPlannedCapacity(final String itemKey, final Optional<ScenarioType> scenarioType,
                                        final MergedPlannedCapacityDescription values,
                                        final MergedPlannedCapacityDescription originals)
            throws DataValidationException
    {
        super(itemKey, scenarioType, values, originals);
    }
}
