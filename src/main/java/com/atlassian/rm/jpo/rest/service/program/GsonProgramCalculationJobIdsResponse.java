/*
 * Answers with a program id and the ids of its calculation jobs.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GsonProgramCalculationJobIdsResponse implements GsonEntity
{
    @Expose
    private Long programId;

    @Expose
    private List<Long> jobIds;

    @Deprecated // for Gson
    private GsonProgramCalculationJobIdsResponse()
    {
    }

    public GsonProgramCalculationJobIdsResponse(final long programId, final Collection<Long> jobIds)
    {
        this.programId = programId;
        // Copies the given collection into a fresh ArrayList, so later changes to the caller's
        // collection do not reach the response.
        this.jobIds = new ArrayList<>(jobIds);
    }
}
