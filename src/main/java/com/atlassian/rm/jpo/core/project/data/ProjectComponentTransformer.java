/*
 * Stateless singleton that turns an environment component into the core ProjectComponent. It can
 * be used wherever a Function is expected.
 */
package com.atlassian.rm.jpo.core.project.data;

import com.atlassian.rm.jpo.env.projects.EnvironmentProjectComponent;

import java.util.function.Function;

public enum ProjectComponentTransformer implements Function<EnvironmentProjectComponent, ProjectComponent>
{
    INSTANCE;

    @Override
    public ProjectComponent apply(final EnvironmentProjectComponent component)
    {
        return new ProjectComponent(
                component.getId(),
                component.getName(),
                component.getDescription(),
                component.getProjectId(),
                component.getLeadUserKey(),
                component.getAssigneeType());
    }
}
