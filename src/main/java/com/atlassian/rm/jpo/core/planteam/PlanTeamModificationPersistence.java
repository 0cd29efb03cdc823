package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;

import java.util.Set;

/**
 * Changes stored plan teams on the caller's connection.
 */
public interface PlanTeamModificationPersistence
{
    /**
     * Overwrites every setting of the plan team row (team, scheduling mode, the optional values and
     * the excluded sprints) with the description.
     *
     * @return whether a row with this id existed
     */
    boolean updatePlanTeam(long id, PlanTeamDescription planTeamDescription, ConnectionAdapter connection)
        throws PersistenceException;

    /**
     * Clears the issue source of every team of the plan whose issue source is one of the given ids.
     *
     * @return the number of plan teams changed
     */
    long removeIssueSources(long planId, Set<Long> issueSourceIds, ConnectionAdapter connection)
        throws PersistenceException;
}
