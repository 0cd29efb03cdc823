package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Set;

/**
 * Stores the sprints a plan team leaves out of planning.
 */
public interface PlanTeamExcludedSprintsPersistence
{
    /**
     * Replaces the excluded sprints of the plan team with the given sprint ids.
     */
    void setExcludedSprintsForPlanTeam(ConnectionAdapter connection, long planTeamId, Set<Long> sprintIds)
        throws PersistenceException;
}
