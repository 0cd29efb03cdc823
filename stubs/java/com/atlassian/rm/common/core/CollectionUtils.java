/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): helpers for
 * collections and maps.
 */
package com.atlassian.rm.common.core;

import com.atlassian.rm.common.basics.Identifiable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    public static Set<Long> getIdsOfCollection(final Collection<? extends Identifiable> items)
    {
        Set<Long> ids = new LinkedHashSet<>();
        for (Identifiable item : items)
        {
            ids.add(item.getId());
        }
        return ids;
    }

    public static <K, T> Set<K> getKeysOfCollection(final Collection<? extends T> items, final Function<? super T, K> keyFunction)
    {
        Set<K> keys = new LinkedHashSet<>();
        for (T item : items)
        {
            keys.add(keyFunction.apply(item));
        }
        return keys;
    }

    /**
     * Indexes the items by key; a later item replaces an earlier one with the same key.
     */
    public static <K, T> Map<K, T> transformGenericCollectionToMap(final Collection<? extends T> items, final Function<? super T, K> keyFunction)
    {
        Map<K, T> map = new LinkedHashMap<>();
        for (T item : items)
        {
            map.put(keyFunction.apply(item), item);
        }
        return map;
    }

    public static <K, L, V> Map<L, V> transformKeysOfMap(final Map<K, V> map, final Function<? super K, L> keyFunction)
    {
        Map<L, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet())
        {
            result.put(keyFunction.apply(entry.getKey()), entry.getValue());
        }
        return result;
    }
}
