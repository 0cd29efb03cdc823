/*
 * Stand-in for the Team Management plugin (not available): a stored skill of the in-memory
 * store.
 */
package com.atlassian.rm.standin.teams;

final class SkillRecord
{
    private final long id;
    private final String title;

    SkillRecord(final long id, final String title)
    {
        this.id = id;
        this.title = TeamsStore.requireText(title, "skill title");
    }

    long getId()
    {
        return id;
    }

    String getTitle()
    {
        return title;
    }
}
