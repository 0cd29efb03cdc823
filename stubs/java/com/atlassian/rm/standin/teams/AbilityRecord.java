/*
 * Stand-in for the Team Management plugin (not available): a stored ability (a person's
 * skill) of the in-memory store.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.ability.Ability;

final class AbilityRecord implements Ability
{
    private final long id;
    private final long personId;
    private final long skillId;

    AbilityRecord(final long id, final long personId, final long skillId)
    {
        this.id = id;
        this.personId = personId;
        this.skillId = skillId;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getSkillId()
    {
        return skillId;
    }

    @Override
    public long getPersonId()
    {
        return personId;
    }
}
