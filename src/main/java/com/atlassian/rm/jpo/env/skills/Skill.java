/*
 * Read-only skill: an id and its title.
 */
package com.atlassian.rm.jpo.env.skills;

public interface Skill
{
    long getId();

    String getTitle();
}
