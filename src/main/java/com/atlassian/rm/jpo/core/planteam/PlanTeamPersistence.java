package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeam;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamDescription;
import com.atlassian.rm.jpo.core.planteam.data.PlanTeamIdPair;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Storage for plan teams, the link between a plan and a team. Overloads taking a ConnectionAdapter
 * use the caller's connection, so the services can run them inside registry.run within their
 * transaction.
 */
public interface PlanTeamPersistence
{
    void addPlanTeams(Iterable<PlanTeamDescription> planTeampDescriptions, long planId, final ConnectionAdapter connection) throws PersistenceException;

    /**
     * DefaultPlanTeamService.create returns this value as the new plan team id.
     */
    long addPlanTeam(PlanTeamDescription teamData, long planId, final ConnectionAdapter connection) throws PersistenceException;

    boolean updatePlanTeam(long id, PlanTeamDescription planTeamDescription, ConnectionAdapter connection)
        throws PersistenceException;

    /**
     * Reads by a single plan id; the set overloads read several plans in one call.
     */
    Collection<PlanTeam> getPlanTeams(long planId) throws Exception;

    Collection<PlanTeam> getPlanTeams(ConnectionAdapter connectionAdapter, long planId) throws Exception;
    /**
     * @param planIds the portfolio plan ids
     * @return the plan team objects
     * @throws Exception if an exception occurs
     */
    Collection<PlanTeam> getPlanTeams(Set<Long> planIds) throws Exception;

    /**
     * @param connectionAdapter the connection adapter to be used
     * @param planIds the plan ids
     * @return  the plan team objects
     * @throws Exception if an exception occurs
     */
    Collection<PlanTeam> getPlanTeams(final ConnectionAdapter connectionAdapter, final Set<Long> planIds) throws Exception;

    /**
     * @param programId the ID of the program
     * @return the plan teams of the program
     * @throws Exception if an exception occurs
     */
    Collection<PlanTeam> getPlanTeamsByProgramId(long programId) throws Exception;

    /**
     * @param connectionAdapter the connection adapter to be used
     * @param programId the ID of the program
     * @return the plan teams of the program
     * @throws Exception if an exception occurs
     */
    Collection<PlanTeam> getPlanTeamsByProgramId(ConnectionAdapter connectionAdapter, long programId) throws Exception;

    /**
     * Find PlanTeams by id.
     *
     * @param planTeamIds a set of valid IDs
     * @return the plan teams found
     */
    Collection<PlanTeam> getPlanTeamsByEntityId(Set<Long> planTeamIds) throws Exception;

    /**
     * Find PlanTeams by id.
     *
     * @param connectionAdapter the connection adapter to be used
     * @param planTeamIds a set of valid IDs
     * @return the plan teams found
     */
    Collection<PlanTeam> getPlanTeamsByEntityId(final ConnectionAdapter connectionAdapter, final Set<Long> planTeamIds) throws Exception;

    /**
     * @param teamIds a collection of valid teamIds
     * @return the {@link PlanTeam} objects of these teams
     * @throws Exception if an exception occurs
     */
    Collection<PlanTeam> getPlanTeamsByTeamId(Set<Long> teamIds) throws Exception;

    /**
     * Returns just the IDs of the connected plans and teams.
     * @param teamIds A list of team IDs
     * @return Returns the plan team ID pairs for these teams
     */
    Set<PlanTeamIdPair> getPlanTeamIdPairsByTeamId(Set<Long> teamIds) throws Exception;

    /**
     * @param teamIds a collection of valid teamIds
     * @return the {@link PlanTeam} objects of these teams
     */
    Collection<PlanTeam> getPlanTeamsByTeamId(Set<Long> teamIds, ConnectionAdapter connection) throws PersistenceException;

    /**
     * Empty when the plan has no row for that team; delete treats that as nothing to do.
     */
    Optional<PlanTeam> getPlanTeam(long planId, long teamId, ConnectionAdapter connection) throws PersistenceException;

    /**
     * Same lookup as the connection-first overload, with the connection last and throwing only
     * PersistenceException.
     */
    Collection<PlanTeam> getPlanTeamsByEntityId(Set<Long> planTeamIds, ConnectionAdapter connection) throws PersistenceException;

    long removeIssueSources(long planId, Set<Long> keepIssueSourceConfigurationIds, ConnectionAdapter connection) throws PersistenceException;
}
