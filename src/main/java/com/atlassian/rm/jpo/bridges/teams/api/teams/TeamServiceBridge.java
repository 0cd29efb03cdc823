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

/**
 * Reads and changes teams in the team-management plugin. One implementation exists per range of
 * plugin versions; TeamServiceBridgeProxy picks the one for the installed version.
 */
public interface TeamServiceBridge
{
    Optional<Team> getTeam(long teamId) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * The known teams among the ids; unknown ids are left out.
     */
    Collection<Team> getTeams(Set<Long> teamIds) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * The known teams among the ids with their resources, keyed by team id.
     */
    Map<Long, DeepTeam> getDeepTeams(Set<Long> teamIds) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * @return the id of the new team
     */
    long createTeam(CreateTeamRequest request) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * @return false if the team does not exist
     */
    boolean deleteTeam(long teamId) throws PluginNotAvailableException, TeamManagementException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * @throws TeamManagementEntityNotAvailableException if the team does not exist
     */
    UpdateTeamResult updateTeam(UpdateTeamRequest updateTeamRequest) throws TeamManagementException,
            PluginNotAvailableException, RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    Set<Long> getTeamIds() throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    GeneralTeamService getGeneralTeamService() throws Exception;

    FullEnrichedTeamService getFullEnrichedTeamService() throws Exception;
}
