package com.atlassian.rm.jpo.env.skills;

/**
 * A skill shared through the environment's team management.
 */
public interface Skill
{
    long getId();

    String getTitle();
}
