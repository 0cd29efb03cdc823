/*
 * Immutable value describing one project component: its id, name, owning project id and assignee
 * type, plus an optional description and lead.
 */
package com.atlassian.rm.jpo.core.project.data;

import java.util.Optional;

public final class ProjectComponent
{
    private final long id;
    private final String name;
    /**
     * An absent description or lead should be an empty Optional. The constructor does not reject
     * null.
     */
    private final Optional<String> description;
    private final long projectId;
    private final Optional<String> lead;
    private final long assigneeType;

    public ProjectComponent(final long id, final String name, final Optional<String> description, final long projectId,
                            final Optional<String> lead, final long assigneeType)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.projectId = projectId;
        this.lead = lead;
        this.assigneeType = assigneeType;
    }

    /**
     * The primitive long fields are boxed on return, so this getter and the other Long getters
     * never return null.
     */
    public Long getId()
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

    public Long getProjectId()
    {
        return projectId;
    }

    public Optional<String> getLead()
    {
        return lead;
    }

    /**
     * @return who new issues of the component are assigned to, as Jira numbers it
     */
    public Long getAssigneeType()
    {
        return assigneeType;
    }
}
