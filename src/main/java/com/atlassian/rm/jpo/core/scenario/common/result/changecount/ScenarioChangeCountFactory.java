package com.atlassian.rm.jpo.core.scenario.common.result.changecount;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;

/**
 * Builds change counts.
 */
public final class ScenarioChangeCountFactory
{
    private ScenarioChangeCountFactory()
    {
    }

    /**
     * Records one touched item in the count.
     */
    public static void incorporate(final ScenarioChangeCount changeCount, final ScenarioEntityTargetType targetType,
                                   final ScenarioType scenarioType, final RangedItemKey itemKey)
    {
        changeCount.add(targetType, scenarioType, itemKey);
    }

    /**
     * A count holding one touched item.
     */
    public static ScenarioChangeCount create(final ScenarioEntityTargetType targetType, final ScenarioType scenarioType,
                                             final RangedItemKey itemKey)
    {
        final ScenarioChangeCount changeCount = new ScenarioChangeCount();
        changeCount.add(targetType, scenarioType, itemKey);
        return changeCount;
    }
}
