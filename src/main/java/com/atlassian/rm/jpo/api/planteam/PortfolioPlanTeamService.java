package com.atlassian.rm.jpo.api.planteam;

import java.util.Map;
import java.util.Set;

/**
 * The links between teams and plans, offered to other plugins.
 */
public interface PortfolioPlanTeamService
{
    /**
     * @return the ids of the plans the team belongs to
     */
    Set<Long> getPlanIds(long teamId) throws Exception;

    /**
     * @return for every given team id the ids of its plans
     */
    Map<Long, Set<Long>> getPlanIds(Set<Long> teamIds) throws Exception;

    /**
     * @return the ids of the teams of all given plans
     */
    Set<Long> getTeamIds(Set<Long> planIds) throws Exception;

    /**
     * Removes the team from the plan.
     */
    void delete(long planId, long teamId) throws Exception;

    /**
     * Removes the team from every plan.
     */
    void deleteAllByTeam(long teamId) throws Exception;
}
