package com.atlassian.rm.jpo.core.programcustomfield;

import com.atlassian.rm.jpo.core.programcustomfield.data.ProgramCustomFieldBatchOperationRequest;

import java.util.List;

/**
 * The custom fields shown in a program.
 */
public interface ProgramCustomFieldService
{
    /**
     * Adds the custom fields the program does not show yet.
     */
    void addCustomFieldsToProgram(ProgramCustomFieldBatchOperationRequest request) throws Exception;

    void removeCustomFieldsFromProgram(ProgramCustomFieldBatchOperationRequest request) throws Exception;

    /**
     * @return the ids of the program's custom fields, in the order they were added
     */
    List<Long> getCustomFieldIdsForProgram(long programId) throws Exception;
}
