/*
 * Immutable value for an issue type: id, name, optional description and icon, and two separate
 * flags marking sub-task and epic types.
 */
package com.atlassian.rm.jpo.env.issuetypes;

import java.util.Optional;

public final class IssueType
{
    private final String id;
    private final String name;
    private final Optional<String> description;
    private final Optional<String> iconUrl;
    /**
     * A sub-task type needs a parent in the same project when an issue is created; see createIssue
     * and its exceptions.
     */
    private final boolean subTask;
    private final boolean epic;

    public IssueType(final String id, final String name, final Optional<String> description,
                     final Optional<String> iconUrl, final boolean subTask, final boolean epic)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
        this.subTask = subTask;
        this.epic = epic;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public Optional<String> getIconUrl()
    {
        return iconUrl;
    }

    public boolean isSubTask()
    {
        return subTask;
    }

    public boolean isEpic()
    {
        return epic;
    }
}
