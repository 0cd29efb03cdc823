/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): factory of
 * GsonHashMaps.
 */
package com.atlassian.rm.common.basics.gson.entities;

public final class GsonMaps
{
    private GsonMaps()
    {
    }

    public static <K, V> GsonHashMap<K, V> newHashMap()
    {
        return new GsonHashMap<>();
    }
}
