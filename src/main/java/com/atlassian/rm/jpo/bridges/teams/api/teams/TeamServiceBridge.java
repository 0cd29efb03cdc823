/*
 * Operations on teams in team management: read one team, several teams or all team ids; read teams
 * in depth; create, delete and update teams. It also gives direct access to two teams API
 * services. All methods except the two service getters declare the same four checked exceptions
 * that ExceptionHandler produces. TeamServiceBridgeProxy picks an implementation at runtime.
 */
package com.atlassian.rm.jpo.bridges.teams.api.teams;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.teams.api.team.FullEnrichedTeamService;
import com.atlassian.rm.teams.api.team.GeneralTeamService;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface TeamServiceBridge
{
    Optional<Team> getTeam(long teamId) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    Collection<Team> getTeams(Set<Long> teamIds) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * Keyed by team id; each DeepTeam carries its resources, and each resource carries its full
     * Person.
     */
    Map<Long, DeepTeam> getDeepTeams(Set<Long> teamIds) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * Returns the id of the created team as a long.
     */
    long createTeam(CreateTeamRequest request) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    boolean deleteTeam(long teamId) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * The result holds a rollback request of the same UpdateTeamRequest type this method accepts,
     * so it can be sent back through updateTeam.
     */
    UpdateTeamResult updateTeam(UpdateTeamRequest updateTeamRequest) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * A set, so each team id appears once.
     */
    Set<Long> getTeamIds() throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    GeneralTeamService getGeneralTeamService() throws Exception;

    FullEnrichedTeamService getFullEnrichedTeamService() throws Exception;
}
