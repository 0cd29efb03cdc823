/*
 * Looks up agile boards in the environment, either by a name search or by id. Lookup failures are
 * reported as EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.boards;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public interface EnvironmentAgileBoardService
{
    /**
     * The boards whose name contains the query, ignoring case, ordered by name. A null or blank
     * query returns every board.
     */
    List<AgileBoard> getAgileBoards(@Nullable String query) throws EnvironmentServiceException;

    /**
     * Empty when no board has this id.
     */
    Optional<AgileBoard> getAgileBoard(long boardId) throws EnvironmentServiceException;
}
