/*
 * Stand-in for Jira (the host application): its projects and their components.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.projects.EnvironmentProjectComponent;
import com.atlassian.rm.jpo.env.projects.EnvironmentProjectService;
import com.atlassian.rm.jpo.env.projects.JiraProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryProjectService")
public class InMemoryProjectService implements EnvironmentProjectService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryProjectService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<JiraProject> findProjects(@Nullable final String query)
    {
        final String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return jira.locked(d -> d.projects.stream()
            .filter(project -> project.name.toLowerCase(Locale.ROOT).contains(needle)
                || project.key.toLowerCase(Locale.ROOT).contains(needle))
            .sorted(Comparator.comparing((JiraData.Project project) -> project.name, String.CASE_INSENSITIVE_ORDER))
            .map(JiraProjectSnapshot::new)
            .collect(Collectors.toList()));
    }

    @Override
    public List<JiraProject> getProjectsById(final Collection<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final List<JiraProject> projects = new ArrayList<>();
            for (Long id : new LinkedHashSet<>(projectIds))
            {
                final JiraData.Project project = id == null ? null : d.project(id);
                if (project != null)
                {
                    projects.add(new JiraProjectSnapshot(project));
                }
            }
            return projects;
        });
    }

    @Override
    public Optional<JiraProject> getProject(final long projectId)
    {
        return jira.locked(d -> Optional.ofNullable(d.project(projectId)).map(JiraProjectSnapshot::new));
    }

    @Override
    public List<EnvironmentProjectComponent> getComponents(final Collection<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final List<EnvironmentProjectComponent> components = new ArrayList<>();
            for (Long id : new LinkedHashSet<>(projectIds))
            {
                final JiraData.Project project = id == null ? null : d.project(id);
                if (project == null)
                {
                    continue;
                }
                project.components.stream()
                    .sorted(Comparator.comparing((JiraData.Component component) -> component.name,
                        String.CASE_INSENSITIVE_ORDER))
                    .forEach(component -> components.add(new EnvironmentProjectComponent(component.id, project.id,
                        component.name, Optional.ofNullable(component.description), Optional.ofNullable(component.lead), component.assigneeType)));
            }
            return components;
        });
    }
}
