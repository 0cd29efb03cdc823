/*
 * Reads the list of component ids a client asks for.
 */
package com.atlassian.rm.jpo.rest.service.component;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GsonGetComponentsForIdsRequest implements GsonEntity
{
    @Expose
    private GsonArrayList<Long> ids;

    private GsonGetComponentsForIdsRequest()
    {
        /* for Gson */
    }

    public List<Long> getIds()
    {
        // A request without ids gives a new empty list rather than null; a list that is present is
        // returned itself.
        return ids == null ? new ArrayList<>() : ids;
    }
}
