package com.atlassian.rm.jpo.rest.common;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.annotations.Expose;

public class GsonProgramCalculationPollRequest implements GsonEntity, ProgramAwareGsonEntity
{
    @Expose
    private Long programId;

    private GsonProgramCalculationPollRequest()
    {
        /* for Gson */
    }

    @Override
    public Long getProgramId()
    {
        return programId;
    }
}
