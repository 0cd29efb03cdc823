package com.atlassian.rm.jpo.core.team.pastvelocity;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.team.VelocityEntry;

import java.util.List;

/**
 * The velocities of the last closed sprints of a board.
 */
public interface PastVelocityService
{
    /**
     * @return the velocities of up to the last five closed sprints with a velocity, oldest first
     * @throws com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException if there is no such board
     * @throws PastVelocityServiceErrors.NonScrumAgileBoardError if the board is not a Scrum board
     * @throws PastVelocityServiceErrors.NonStoryPointsBoardError if the board does not estimate in
     * story points
     */
    List<VelocityEntry> getPastVelocities(long boardId) throws EnvironmentServiceException, PersistenceException;
}
