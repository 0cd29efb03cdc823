/*
 * Holds the JSON form of a project component. from copies the six fields from a ProjectComponent,
 * turning the optional description and lead into null when they are absent, and TO wraps from as a
 * Function for stream mapping. Gson uses the private no-argument constructor when it reads JSON.
 */
package com.atlassian.rm.jpo.rest.service.component;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.project.data.ProjectComponent;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * Represents a Jira project component
 */
public class GsonComponent implements GsonEntity
{
    /**
     * Delegates to from, so mapping through TO gives the same result as calling from directly.
     */
    public static final Function<ProjectComponent, GsonComponent> TO = new Function<ProjectComponent, GsonComponent>()
    {
        @Nullable
        @Override
        public GsonComponent apply(@Nullable final ProjectComponent input)
        {
            return GsonComponent.from(input);
        }
    };

    @Expose
    private Long id;

    @Expose
    private String name;

    @Expose
    private String description;

    @Expose
    private Long projectId;

    @Expose
    private String lead;

    /**
     * Copied as the number getAssigneeType returns; it is not interpreted here.
     */
    @Expose
    private Long assigneeType;

    @Deprecated // for gson
    @SuppressWarnings ("unused")
    private GsonComponent()
    {
        // for gson
    }

    /**
     * Private, so outside Gson every instance is built by from out of a ProjectComponent.
     */
    private GsonComponent(
            final Long id,
            final String name,
            final String description,
            final Long projectId,
            final String lead,
            final Long assigneeType)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.projectId = projectId;
        this.lead = lead;
        this.assigneeType = assigneeType;
    }

    public static GsonComponent from(ProjectComponent projectComponent)
    {
        // An absent description or lead becomes null here, while the other four fields are copied
        // as returned.
        return new GsonComponent(
                projectComponent.getId(),
                projectComponent.getName(),
                projectComponent.getDescription().orElse(null),
                projectComponent.getProjectId(),
                projectComponent.getLead().orElse(null),
                projectComponent.getAssigneeType());
    }
}
