package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.Collection;
import java.util.Optional;

/**
 * Creates, reads, changes and deletes programs. Plans join a program by taking its id.
 */
public interface ProgramService
{
    /**
     * @return the program, if it exists and the current user may view it
     */
    Optional<Program> getById(long programId) throws Exception;

    Collection<Program> getAllViewablePrograms() throws Exception;

    /**
     * @return the id of the new program
     * @throws PlanPermissionDeniedException if the current user may not edit one of the plans
     */
    long create(CreateProgramRequest request) throws Exception;

    /**
     * @throws PlanPermissionDeniedException if the current user may not edit one of the plans that
     *         join or leave the program
     */
    void update(UpdateProgramRequest request) throws Exception;

    /**
     * Deletes the program; its plans stay and belong to no program afterwards.
     *
     * @return false if there was no such program
     * @throws ProgramDeletionDeniedException if the current user may not edit one of its plans
     */
    boolean delete(long programId) throws Exception;
}
