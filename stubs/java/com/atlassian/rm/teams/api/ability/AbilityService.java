/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available):
 * creating and deleting abilities.
 */
package com.atlassian.rm.teams.api.ability;

import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;

public interface AbilityService
{
    /**
     * @return false if there is no such ability
     */
    boolean delete(long id);

    /**
     * @throws RelatedEntityNotAvailableException if the person or the given skill does not exist
     */
    CreateAbilityResponse create(CreateAbilityRequest request) throws RelatedEntityNotAvailableException;
}
