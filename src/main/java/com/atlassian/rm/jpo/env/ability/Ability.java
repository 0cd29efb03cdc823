/*
 * Links one person to one skill; each such link has its own id.
 */
package com.atlassian.rm.jpo.env.ability;

public interface Ability
{
    long getId();

    long getSkillId();

    long getPersonId();
}
