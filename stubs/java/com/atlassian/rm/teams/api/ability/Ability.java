/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * person's skill.
 */
package com.atlassian.rm.teams.api.ability;

public interface Ability
{
    long getId();

    long getSkillId();

    long getPersonId();
}
