/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): a HashMap
 * that is a JSON entity.
 */
package com.atlassian.rm.common.basics.gson.entities;

import java.util.HashMap;
import java.util.Map;

public class GsonHashMap<K, V> extends HashMap<K, V> implements GsonEntity
{
    public GsonHashMap()
    {
    }

    public GsonHashMap(final Map<? extends K, ? extends V> map)
    {
        super(map);
    }

    public static <K, V> GsonHashMap<K, V> newGsonHashMap(final Map<? extends K, ? extends V> map)
    {
        return new GsonHashMap<>(map);
    }
}
