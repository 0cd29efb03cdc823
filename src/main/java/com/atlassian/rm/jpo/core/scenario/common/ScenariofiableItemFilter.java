/*
 * Returns a new list of the given items without those a scenario marks DELETED, in their original
 * order.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ScenariofiableItemFilter
{
    private ScenariofiableItemFilter()
    {
    }

    public static <T extends ScenariofiableItem<?>> Collection<T> excludeDeleted(final Collection<T> items)
    {
        final List<T> result = new ArrayList<>();
        for (final T item : items)
        {
            // An item with no scenario type has no scenario change and is kept; only a present
            // DELETED type removes it.
            if (!item.getScenarioType().isPresent() || item.getScenarioType().get() != ScenarioType.DELETED)
            {
                result.add(item);
            }
        }
        return result;
    }
}
