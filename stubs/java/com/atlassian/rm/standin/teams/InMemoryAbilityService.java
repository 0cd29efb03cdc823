/*
 * Stand-in for the Team Management plugin (not available): its ability service over the in-memory
 * store. The planning plugin names the skill by id.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.ability.AbilityService;
import com.atlassian.rm.teams.api.ability.CreateAbilityRequest;
import com.atlassian.rm.teams.api.ability.CreateAbilityResponse;
import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemoryAbilityService")
public class InMemoryAbilityService implements AbilityService
{
    private final TeamsStore store;

    @Autowired
    public InMemoryAbilityService(final TeamsStore store)
    {
        this.store = store;
    }

    @Override
    public boolean delete(final long id)
    {
        return store.deleteAbility(id);
    }

    @Override
    public CreateAbilityResponse create(final CreateAbilityRequest request) throws RelatedEntityNotAvailableException
    {
        return new CreateAbilityResponse(store.createAbility(request.getPersonId(), request.getSkillId().get()));
    }
}
