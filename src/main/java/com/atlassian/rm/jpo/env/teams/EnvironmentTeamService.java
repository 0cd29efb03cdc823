package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The teams of the environment's team management.
 */
public interface EnvironmentTeamService
{
    /**
     * @return the id of the new team
     */
    long createTeam(EnvironmentCreateTeamRequest request) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    /**
     * @return false if the team does not exist
     */
    boolean deleteTeam(long teamId) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException;

    Optional<Team> getTeam(long id) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException;

    /**
     * The known teams among the ids, keyed by team id; unknown ids are left out.
     */
    Map<Long, Team> getTeams(Set<Long> ids) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    /**
     * The known teams among the ids with their resources, keyed by team id; unknown ids are left out.
     */
    Map<Long, DeepTeam> getDeepTeams(Set<Long> ids) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    /**
     * @throws com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException if the team does not exist
     */
    EnvironmentUpdateTeamResult updateTeam(EnvironmentUpdateTeamRequest request) throws EnvironmentServiceException;

    Set<Long> getTeamIds() throws EnvironmentServiceException;
}
