/*
 * Declares one write that sets the excluded sprint ids of a plan team. It runs on the caller's
 * connection, so it can be part of a larger transaction.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Set;

public interface PlanTeamExcludedSprintsPersistence
{
    void setExcludedSprintsForPlanTeam(ConnectionAdapter connection, long planTeamId, Set<Long> sprintIds)
        throws PersistenceException;
}
