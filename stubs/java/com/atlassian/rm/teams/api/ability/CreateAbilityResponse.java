/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * ability a CreateAbilityRequest made.
 */
package com.atlassian.rm.teams.api.ability;

public final class CreateAbilityResponse
{
    private final long abilityId;

    public CreateAbilityResponse(final long abilityId)
    {
        this.abilityId = abilityId;
    }

    public long getAbilityId()
    {
        return abilityId;
    }
}
