/*
 * Declares how custom fields are attached to a program, detached from it, and listed for it. Each
 * add or remove takes one program and a set of custom field ids.
 */
package com.atlassian.rm.jpo.core.programcustomfield;

import com.atlassian.rm.jpo.core.programcustomfield.data.ProgramCustomFieldBatchOperationRequest;

import java.util.List;

public interface ProgramCustomFieldService
{
    void addCustomFieldsToProgram(ProgramCustomFieldBatchOperationRequest request) throws Exception;

    void removeCustomFieldsFromProgram(ProgramCustomFieldBatchOperationRequest request) throws Exception;

    /**
     * @return the ids of the program's custom fields, in the order they were added
     */
    List<Long> getCustomFieldIdsForProgram(long programId) throws Exception;
}
