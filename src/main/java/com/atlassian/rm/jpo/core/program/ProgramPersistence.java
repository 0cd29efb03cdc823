package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Stores programs and which plans belong to them.
 */
public interface ProgramPersistence extends CascadingDeletePersistence
{
    Optional<Program> getById(ConnectionAdapter connection, long programId) throws Exception;

    List<Program> getAll() throws Exception;

    long insert(ConnectionAdapter connection, CreateProgramRequest request) throws Exception;

    /**
     * Changes the title, description and owner present in the request.
     */
    void update(ConnectionAdapter connection, UpdateProgramRequest request) throws Exception;

    /**
     * Makes the given plans belong to the program, or to no program for an empty program id.
     */
    void setProgramOfPlans(ConnectionAdapter connection, Set<Long> planIds, Optional<Long> programId) throws Exception;
}
