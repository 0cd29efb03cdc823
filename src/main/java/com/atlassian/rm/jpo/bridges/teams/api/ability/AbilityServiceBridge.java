package com.atlassian.rm.jpo.bridges.teams.api.ability;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.teams.api.ability.AbilityService;

/**
 * Creates and deletes abilities in the team-management plugin.
 */
public interface AbilityServiceBridge
{
    /**
     * @return false if the ability does not exist
     */
    boolean delete(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    /**
     * Gives the person the existing skill.
     *
     * @return the id of the new ability
     */
    long create(long personId, long skillId) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    AbilityService getAbilityService() throws Exception;
}
