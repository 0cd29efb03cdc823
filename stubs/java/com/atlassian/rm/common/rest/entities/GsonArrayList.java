/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): an ArrayList
 * that is a JSON entity.
 */
package com.atlassian.rm.common.rest.entities;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;

import java.util.ArrayList;
import java.util.Collection;

public class GsonArrayList<T> extends ArrayList<T> implements GsonEntity
{
    public GsonArrayList()
    {
    }

    public GsonArrayList(final Collection<? extends T> items)
    {
        super(items);
    }
}
