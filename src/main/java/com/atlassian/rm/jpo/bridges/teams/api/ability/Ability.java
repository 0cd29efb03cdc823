package com.atlassian.rm.jpo.bridges.teams.api.ability;

/**
 * A person's skill, as the team-management plugin holds it.
 */
public interface Ability
{
    long getId();

    long getSkillId();

    long getPersonId();
}
