package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.jpo.api.planteam.PortfolioPlanTeamService;
import com.atlassian.rm.jpo.core.planteam.data.CreatePlanTeamForPlanRequest;

import java.util.Map;
import java.util.Set;

/**
 * Links teams to plans. Deleting the link of a plan and a team also removes the global team
 * afterwards when it is not shareable.
 */
public interface PlanTeamService extends PortfolioPlanTeamService
{
    /**
     * @return the ids of the plans the team belongs to
     */
    Set<Long> getPlanIds(long teamId) throws Exception;

    /**
     * @return for every given team id the ids of its plans (an empty set for a team in no plan)
     */
    Map<Long, Set<Long>> getPlanIds(Set<Long> teamIds) throws Exception;

    /**
     * @return the ids of the teams of all given plans
     */
    Set<Long> getTeamIds(Set<Long> planIds) throws Exception;

    /**
     * Creates (or renames) the global team of the request and links it to the request's plan.
     *
     * @return the id of the new plan team row
     */
    long create(CreatePlanTeamForPlanRequest request) throws Exception;

    /**
     * Deletes a plan team row by its id.
     */
    void delete(long planTeamId) throws Exception;

    /**
     * Removes the team from the plan in a transaction of its own.
     */
    void delete(long planId, long teamId) throws Exception;

    /**
     * Removes the team from the plan inside the caller's transaction.
     */
    void delete(Registry transactionalRegistry, long planId, long teamId) throws Exception;

    /**
     * Removes the team from every plan.
     */
    void deleteAllByTeam(long teamId) throws Exception;
}
