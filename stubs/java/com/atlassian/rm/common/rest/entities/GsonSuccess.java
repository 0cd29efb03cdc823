/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the answer
 * {"success": true|false}.
 */
package com.atlassian.rm.common.rest.entities;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonSuccess implements GsonEntity
{
    @Expose
    private boolean success;

    @Deprecated
    private GsonSuccess()
    {
    }

    private GsonSuccess(final boolean success)
    {
        this.success = success;
    }

    public static GsonSuccess create(final boolean success)
    {
        return new GsonSuccess(success);
    }
}
