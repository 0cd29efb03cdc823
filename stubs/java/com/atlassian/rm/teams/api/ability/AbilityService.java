/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available):
 * creating and deleting abilities.
 */
package com.atlassian.rm.teams.api.ability;

import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;

public interface AbilityService
{
    boolean delete(long id);

    CreateAbilityResponse create(CreateAbilityRequest request) throws RelatedEntityNotAvailableException;
}
