/*
 * JSON wrapper {"id": ...} around the id of a background task.
 */
package com.atlassian.rm.jpo.rest.service.async;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonTaskId implements GsonEntity
{
    @Expose
    private String id;

    @Deprecated // for Gson
    private GsonTaskId()
    {
    }

    public GsonTaskId(final String id)
    {
        // The id is stored as given, null included.
        this.id = id;
    }
}
