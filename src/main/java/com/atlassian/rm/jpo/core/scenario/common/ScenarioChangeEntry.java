/*
 * Pairs an item, as the scenario shows it, with the metadata of its scenario row.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;

public class ScenarioChangeEntry<U>
{
    private final U item;
    private final MetaAwareScenarioEntity metaData;

    /**
     * Package-private, so code outside the package builds entries through
     * ScenarioChangeEntryFactory.
     */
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
