/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): factory of
 * GsonArrayLists.
 */
package com.atlassian.rm.common.rest.entities;

public final class GsonLists
{
    private GsonLists()
    {
    }

    public static <T> GsonArrayList<T> newArrayList()
    {
        return new GsonArrayList<>();
    }

    public static <T> GsonArrayList<T> newArrayList(final Iterable<? extends T> items)
    {
        GsonArrayList<T> list = new GsonArrayList<>();
        for (T item : items)
        {
            list.add(item);
        }
        return list;
    }
}
