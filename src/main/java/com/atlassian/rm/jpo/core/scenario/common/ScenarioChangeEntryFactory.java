/*
 * Static helpers that build ScenarioChangeEntry values, either one at a time or by matching a list
 * of items to their scenario rows by item key.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScenarioChangeEntryFactory
{
    private ScenarioChangeEntryFactory()
    {
    }

    public static <U extends ScenariofiableItem<?>> ScenarioChangeEntry<U> create(final U item,
                                                                                final MetaAwareScenarioEntity metaData)
    {
        return new ScenarioChangeEntry<>(item, metaData);
    }

    /**
     * One entry per item that has a scenario row, in the order of the items; items without a row
     * and rows without an item are left out.
     */
    public static <U extends ScenariofiableItem<?>> Collection<ScenarioChangeEntry<U>> create(
            final Iterable<U> items, final List<MetaAwareScenarioEntity> metaData)
    {
        // If two rows share an item key, the later one in the list wins.
        final Map<String, MetaAwareScenarioEntity> metaDataByKey = new HashMap<>();
        for (final MetaAwareScenarioEntity entity : metaData)
        {
            metaDataByKey.put(entity.getItemKey(), entity);
        }
        final List<ScenarioChangeEntry<U>> entries = new ArrayList<>();
        // The order follows the items. For items x, y, z and rows for z and x, the entries are x
        // then z, and y is dropped.
        for (final U item : items)
        {
            final MetaAwareScenarioEntity entity = metaDataByKey.get(item.getItemKey());
            if (entity != null)
            {
                entries.add(new ScenarioChangeEntry<>(item, entity));
            }
        }
        // Returns a new ArrayList; empty items or rows give an empty list.
        return entries;
    }
}
