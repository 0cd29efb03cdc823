/*
 * Stand-in for Jira (the host application): its workflow statuses and their categories.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssueStatusService")
public class InMemoryIssueStatusService implements EnvironmentIssueStatusService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssueStatusService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public List<IssueStatus> getIssueStatuses(final Collection<String> statusIds)
    {
        return jira.locked(d ->
        {
            final List<IssueStatus> statuses = new ArrayList<>();
            for (String id : statusIds)
            {
                final JiraData.Status status = id == null ? null : d.status(id);
                if (status != null)
                {
                    statuses.add(toStatus(status));
                }
            }
            return statuses;
        });
    }

    @Override
    public List<IssueStatus> getAllIssueStatuses()
    {
        return jira.locked(d -> d.statuses.stream().map(InMemoryIssueStatusService::toStatus).collect(Collectors.toList()));
    }

    @Override
    public Collection<String> getCompletedStatuses()
    {
        return jira.locked(d -> d.statuses.stream()
            .filter(status -> IssueStatus.Category.DONE.getKey().equals(status.category))
            .map(status -> status.id)
            .collect(Collectors.toList()));
    }

    private static IssueStatus toStatus(final JiraData.Status status)
    {
        return new IssueStatus(status.id, status.name, Optional.ofNullable(status.description),
            Optional.ofNullable(status.iconUrl),
            IssueStatus.Category.fromKey(status.category).orElse(IssueStatus.Category.TO_DO));
    }
}
