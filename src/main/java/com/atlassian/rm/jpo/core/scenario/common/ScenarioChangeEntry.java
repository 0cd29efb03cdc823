package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;

/**
 * One uncommitted change of a scenario: the item as the scenario shows it, with who changed it
 * last and when.
 */
public class ScenarioChangeEntry<U>
{
    private final U item;
    private final MetaAwareScenarioEntity metaData;

    ScenarioChangeEntry(final U item, final MetaAwareScenarioEntity metaData)
    {
        this.item = item;
        this.metaData = metaData;
    }

    public U getItem()
    {
        return item;
    }

    public MetaAwareScenarioEntity getMetaData()
    {
        return metaData;
    }
}
