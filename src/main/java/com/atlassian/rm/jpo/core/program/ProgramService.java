/*
 * Program operations as seen by the current user; reads hide programs the user may not view, and
 * writes check rights on the plans they touch.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Collection;
import java.util.Optional;

public interface ProgramService
{
    /**
     * Empty also when the user may not view the program.
     */
    Optional<Program> getById(long programId) throws Exception;

    Collection<Program> getAllViewablePrograms() throws Exception;

    /**
     * Returns the id generated for the new program row, with the requested plans already moved
     * into it.
     */
    long create(CreateProgramRequest request) throws Exception;

    /**
     * @throws PlanPermissionDeniedException if the user may not edit a plan that joins or leaves
     */
    void update(UpdateProgramRequest request) throws Exception;

    /**
     * Deletes the program; its plans stay, in no program.
     *
     * @throws ProgramDeletionDeniedException if the user may not edit one of its plans
     */
    boolean delete(long programId) throws Exception;
}
