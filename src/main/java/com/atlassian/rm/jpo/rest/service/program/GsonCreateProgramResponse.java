/*
 * Carries the id of a newly created program back to the client as {"id": ...}. Callers build it
 * through create, and the no-argument constructor exists for Gson.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonCreateProgramResponse implements GsonEntity
{
    @Expose
    private Long id;

    @Deprecated // for Gson
    private GsonCreateProgramResponse()
    {
    }

    private GsonCreateProgramResponse(final Long id)
    {
        this.id = id;
    }

    public static GsonCreateProgramResponse create(final Long programId)
    {
        return new GsonCreateProgramResponse(programId);
    }
}
