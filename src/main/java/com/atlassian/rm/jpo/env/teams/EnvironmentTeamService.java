/*
 * Creates, deletes, reads and updates the teams of the team-management environment. Creation,
 * deletion and the reads by id can also throw EnvironmentTeamManagementNotAvailableException.
 * updateTeam and getTeamIds declare only EnvironmentServiceException.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface EnvironmentTeamService
{
    long createTeam(EnvironmentCreateTeamRequest request) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    boolean deleteTeam(long teamId) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException;

    Optional<Team> getTeam(long id) throws EnvironmentServiceException, EnvironmentTeamManagementNotAvailableException;

    Map<Long, Team> getTeams(Set<Long> ids) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    Map<Long, DeepTeam> getDeepTeams(Set<Long> ids) throws EnvironmentServiceException,
            EnvironmentTeamManagementNotAvailableException;

    /**
     * The returned result holds a rollback request of the same type that this method takes, so
     * that request can be passed back to updateTeam.
     */
    EnvironmentUpdateTeamResult updateTeam(EnvironmentUpdateTeamRequest request) throws EnvironmentServiceException;

    Set<Long> getTeamIds() throws EnvironmentServiceException;
}
