/*
 * Reads a program id and a list of custom field ids and turns them into a
 * ProgramCustomFieldBatchOperationRequest. Through ProgramAwareGsonEntity it also exposes the
 * program id before any validation.
 */
package com.atlassian.rm.jpo.rest.service.customfield.program;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.programcustomfield.data.ProgramCustomFieldBatchOperationRequest;
import com.atlassian.rm.jpo.rest.common.ProgramAwareGsonEntity;
import com.google.gson.annotations.Expose;

import java.util.List;

public class GsonProgramCustomFieldBatchOperationRequest implements GsonEntity, ProgramAwareGsonEntity
{
    @Expose
    private Long programId;

    @Expose
    private List<Long> customFieldIds;

    @Deprecated // for Gson
    private GsonProgramCustomFieldBatchOperationRequest()
    {
    }

    /**
     * Returns the raw field, which is null when the request left it out; only toSystemRequest
     * checks it.
     */
    @Override
    public Long getProgramId()
    {
        return programId;
    }

    public ProgramCustomFieldBatchOperationRequest toSystemRequest() throws DataValidationException
    {
        // Both values are checked with Validation.notNull before the system request is built.
        return new ProgramCustomFieldBatchOperationRequest(Validation.notNull(programId), Validation.notNull(customFieldIds));
    }
}
