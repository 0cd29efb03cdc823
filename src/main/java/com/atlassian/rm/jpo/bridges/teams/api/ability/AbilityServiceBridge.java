/*
 * Creates and deletes abilities, each tying a person id to a skill id, and hands out the
 * underlying AbilityService. The create method returns a long id and delete returns a boolean.
 * Both declare the same four checked exceptions that ExceptionHandler produces.
 */
package com.atlassian.rm.jpo.bridges.teams.api.ability;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.teams.api.ability.AbilityService;

public interface AbilityServiceBridge
{
    boolean delete(long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    long create(long personId, long skillId) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException;

    AbilityService getAbilityService() throws Exception;
}
