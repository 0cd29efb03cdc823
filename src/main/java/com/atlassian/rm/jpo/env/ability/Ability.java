package com.atlassian.rm.jpo.env.ability;

/**
 * A person's skill in the environment's team management.
 */
public interface Ability
{
    long getId();

    long getSkillId();

    long getPersonId();
}
