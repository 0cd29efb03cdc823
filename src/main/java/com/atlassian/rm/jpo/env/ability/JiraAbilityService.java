/*
 * Passes ability calls straight to AbilityServiceBridge. Any exception from the bridge, checked or
 * unchecked, goes through TeamManagementExceptions.toEnvironmentException, so callers only ever
 * see the converted exception.
 */
package com.atlassian.rm.jpo.env.ability;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridge;
import com.atlassian.rm.jpo.env.teams.TeamManagementExceptions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.ability.JiraAbilityService")
class JiraAbilityService implements EnvironmentAbilityService
{
    private final AbilityServiceBridge abilityServiceBridge;

    @Autowired
    JiraAbilityService(final AbilityServiceBridge abilityServiceBridge)
    {
        this.abilityServiceBridge = abilityServiceBridge;
    }

    @Override
    public long create(final long personId, final long skillId) throws EnvironmentServiceException
    {
        try
        {
            // Returns the id the bridge reports for the new ability, unchanged.
            return abilityServiceBridge.create(personId, skillId);
        }
        catch (final Exception e)
        {
            // The converted exception is thrown, not returned, so it replaces the original on the
            // call stack with the form this interface declares.
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    @Override
    public boolean delete(final long abilityId) throws EnvironmentServiceException
    {
        try
        {
            // The bridge's boolean is passed through unchanged.
            return abilityServiceBridge.delete(abilityId);
        }
        catch (final Exception e)
        {
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }
}
