/*
 * Keeps the links between plans and teams. It finds plan ids by team, for one team or keyed by
 * team id, and team ids for a set of plans. It removes one link or all links of a team.
 */
package com.atlassian.rm.jpo.api.planteam;

import java.util.Map;
import java.util.Set;

public interface PortfolioPlanTeamService
{
    Set<Long> getPlanIds(long teamId) throws Exception;

    Map<Long, Set<Long>> getPlanIds(Set<Long> teamIds) throws Exception;

    Set<Long> getTeamIds(Set<Long> planIds) throws Exception;

    void delete(long planId, long teamId) throws Exception;

    void deleteAllByTeam(long teamId) throws Exception;
}
