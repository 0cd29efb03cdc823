/*
 * Reads sprint data from the agile environment and edits one sprint. It covers a board's sprints
 * filtered by state, the velocities of the board's closed sprints, sprints looked up by id, and a
 * rename or redate of a sprint. Every call can fail with EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.sprints;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface EnvironmentAgileSprintService
{
    /**
     * The board's sprints that are in one of the given states, oldest first (by start, sprints
     * without a start last, then by id).
     */
    List<EnvironmentAgileSprint> findSprints(long boardId, Set<EnvironmentAgileSprint.State> states)
            throws EnvironmentServiceException;

    /**
     * The velocity of each closed sprint of the board, by sprint id: the estimate completed in the
     * sprint (story points or hours, as the board estimates).
     */
    Map<Long, Double> getSprintVelocities(long boardId) throws EnvironmentServiceException;

    /**
     * Looks sprints up by id rather than by board. The result is a map with Long keys and no
     * stated order.
     */
    Map<Long, EnvironmentAgileSprint> getSprints(Collection<Long> sprintIds) throws EnvironmentServiceException;

    /**
     * Renames the sprint and moves its dates (epoch millis); an absent value is left as it is.
     * False for an unknown sprint.
     */
    boolean updateSprint(long sprintId, Optional<String> name, Optional<Long> startDate, Optional<Long> endDate)
            throws EnvironmentServiceException;
}
