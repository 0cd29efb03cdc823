/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the answer
 * {"id": n}.
 */
package com.atlassian.rm.common.rest.entities;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonId implements GsonEntity
{
    @Expose
    private long id;

    @Deprecated
    private GsonId()
    {
    }

    private GsonId(final long id)
    {
        this.id = id;
    }

    public static GsonId create(final long id)
    {
        return new GsonId(id);
    }

    public long getId()
    {
        return id;
    }
}
