/*
 * Wraps a JiraProject together with its environment components. Every JiraProject getter passes
 * straight through to the wrapped project. DefaultProjectService uses it as the key that pairs a
 * project with its versions before transforming it.
 */
package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.env.projects.EnvironmentProjectComponent;
import com.atlassian.rm.jpo.env.projects.JiraProject;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Defines no equals or hashCode, so as a map key each instance matches only itself, never another
 * wrapper of the same project.
 */
public final class EnrichedDeepEnvironmentProject implements JiraProject
{
    private final JiraProject project;
    private final ImmutableList<EnvironmentProjectComponent> components;

    public EnrichedDeepEnvironmentProject(final JiraProject project, final List<EnvironmentProjectComponent> components)
    {
        this.project = project;
        // The components are copied, so the caller may reuse or change its list afterwards.
        this.components = ImmutableList.copyOf(components);
    }

    @Override
    public Long getId()
    {
        return project.getId();
    }

    @Override
    public String getKey()
    {
        return project.getKey();
    }

    @Override
    public String getName()
    {
        return project.getName();
    }

    @Override
    public String getAvatarUrl()
    {
        return project.getAvatarUrl();
    }

    @Override
    public List<String> getIssueTypeIds()
    {
        return project.getIssueTypeIds();
    }

    @Override
    public List<String> getIssueStatusIds()
    {
        return project.getIssueStatusIds();
    }

    public List<EnvironmentProjectComponent> getComponents()
    {
        return components;
    }
}
