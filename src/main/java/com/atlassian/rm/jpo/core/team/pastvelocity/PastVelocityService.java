/*
 * Looks up past velocity entries for a board by its id, failing with environment or persistence
 * exceptions.
 */
package com.atlassian.rm.jpo.core.team.pastvelocity;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.team.VelocityEntry;

import java.util.List;

public interface PastVelocityService
{
    List<VelocityEntry> getPastVelocities(long boardId) throws EnvironmentServiceException, PersistenceException;
}
