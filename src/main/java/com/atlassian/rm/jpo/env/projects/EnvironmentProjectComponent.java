/*
 * Immutable project component holding an id, the owning project id, a name, an optional
 * description and lead user key, and an assignee type number. Nothing is validated, so a caller
 * that passes null for an Optional gets null back.
 */
package com.atlassian.rm.jpo.env.projects;

import java.util.Optional;

public final class EnvironmentProjectComponent
{
    private final long id;
    private final long projectId;
    private final String name;
    private final Optional<String> description;
    private final Optional<String> leadUserKey;
    /**
     * Kept as a long exactly as received; no range check limits it to the values listed on the
     * getter.
     */
    private final long assigneeType;

    /**
     * id and projectId are both longs, so passing them in swapped order compiles without error.
     */
    public EnvironmentProjectComponent(final long id, final long projectId, final String name,
                                       final Optional<String> description, final Optional<String> leadUserKey,
                                       final long assigneeType)
    {
        this.assigneeType = assigneeType;
        this.id = id;
        this.projectId = projectId;
        this.name = name;
        this.description = description;
        this.leadUserKey = leadUserKey;
    }

    public long getId()
    {
        return id;
    }

    public long getProjectId()
    {
        return projectId;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public Optional<String> getLeadUserKey()
    {
        return leadUserKey;
    }

    /**
     * Who new issues of the component are assigned to, as the environment numbers it (0: the
     * project's default, 1: the component lead, 2: the project lead, 3: unassigned).
     */
    public long getAssigneeType()
    {
        return assigneeType;
    }
}
