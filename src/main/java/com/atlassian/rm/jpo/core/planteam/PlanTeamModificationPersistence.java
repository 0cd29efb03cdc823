/*
 * Declares plan team writes that run on the caller's connection: updating a team from a
 * description, and removing issue sources from a plan.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;

import java.util.Set;

public interface PlanTeamModificationPersistence
{
    /**
     * Here the connection is the last parameter, unlike the other persistence interfaces, where it
     * comes first.
     */
    boolean updatePlanTeam(long id, PlanTeamDescription planTeamDescription, ConnectionAdapter connection)
        throws PersistenceException;

    long removeIssueSources(long planId, Set<Long> issueSourceIds, ConnectionAdapter connection)
        throws PersistenceException;
}
