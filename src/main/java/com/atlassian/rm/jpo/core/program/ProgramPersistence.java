/*
 * Storage operations for programs. Methods that take a ConnectionAdapter run on the caller's
 * connection, so a caller can group several of them in one run. getAll takes no connection, and
 * deletion comes from CascadingDeletePersistence.
 */
package com.atlassian.rm.jpo.core.program;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.jpo.core.program.data.Program;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface ProgramPersistence extends CascadingDeletePersistence
{
    Optional<Program> getById(ConnectionAdapter connection, long programId) throws Exception;

    /**
     * Takes no connection, so it cannot take part in a run the caller already holds.
     */
    List<Program> getAll() throws Exception;

    long insert(ConnectionAdapter connection, CreateProgramRequest request) throws Exception;

    void update(ConnectionAdapter connection, UpdateProgramRequest request) throws Exception;

    /**
     * Moves the plans to the program, or out of any for an empty id.
     */
    void setProgramOfPlans(ConnectionAdapter connection, Set<Long> planIds, Optional<Long> programId) throws Exception;
}
