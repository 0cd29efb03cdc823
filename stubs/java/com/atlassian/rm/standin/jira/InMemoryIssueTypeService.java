/*
 * Stand-in for Jira (the host application): its issue types and the types each project uses.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssueTypeService")
public class InMemoryIssueTypeService implements EnvironmentIssueTypeService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssueTypeService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<IssueType> getAllIssueTypes()
    {
        return jira.locked(d -> d.issueTypes.stream().map(InMemoryIssueTypeService::toType).collect(Collectors.toList()));
    }

    @Override
    public List<IssueType> getAllNonSubTaskIssueTypes()
    {
        return jira.locked(d -> d.issueTypes.stream().filter(type -> !type.subtask)
            .map(InMemoryIssueTypeService::toType).collect(Collectors.toList()));
    }

    @Override
    public Collection<IssueType> getAllSubTaskIssueTypes()
    {
        return jira.locked(d -> d.issueTypes.stream().filter(type -> type.subtask)
            .map(InMemoryIssueTypeService::toType).collect(Collectors.toList()));
    }

    @Override
    public Optional<IssueType> getEpicIssueType()
    {
        return jira.locked(d -> d.issueTypes.stream().filter(type -> type.epic).findFirst()
            .map(InMemoryIssueTypeService::toType));
    }

    @Override
    public Collection<IssueType> getIssueTypesForProjects(final List<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final Set<String> typeIds = new LinkedHashSet<>();
            for (Long projectId : projectIds)
            {
                final JiraData.Project project = projectId == null ? null : d.project(projectId);
                if (project != null)
                {
                    typeIds.addAll(project.issueTypeIds);
                }
            }
            return d.issueTypes.stream().filter(type -> typeIds.contains(type.id))
                .map(InMemoryIssueTypeService::toType).collect(Collectors.toList());
        });
    }

    private static IssueType toType(final JiraData.IssueType type)
    {
        return new IssueType(type.id, type.name, Optional.ofNullable(type.description), Optional.ofNullable(type.iconUrl),
            type.subtask, type.epic);
    }
}
