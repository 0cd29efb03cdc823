/*
 * Stand-in for Jira (the host application): its priorities and priority schemes.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.issuepriority.EnvironmentIssuePriorityService;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriority;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriorityInformation;
import com.atlassian.rm.jpo.env.issuepriority.IssuePriorityScheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssuePriorityService")
public class InMemoryIssuePriorityService implements EnvironmentIssuePriorityService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssuePriorityService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public IssuePriorityInformation getIssuePriorityInformation(final Set<Long> projectIds)
    {
        return jira.locked(d ->
        {
            final List<IssuePriorityScheme> schemes = new ArrayList<>();
            for (JiraData.PriorityScheme scheme : d.prioritySchemes)
            {
                if (scheme.projectIds.stream().anyMatch(projectIds::contains))
                {
                    schemes.add(new IssuePriorityScheme(scheme.id, scheme.priorityIds,
                        scheme.defaultPriorityId));
                }
            }
            return new IssuePriorityInformation(priorities(d), schemes);
        });
    }

    private static List<IssuePriority> priorities(final JiraData d)
    {
        final List<IssuePriority> priorities = new ArrayList<>();
        long sequence = 1;
        for (JiraData.Priority priority : d.priorities)
        {
            priorities.add(new IssuePriority(priority.id, priority.name, Optional.ofNullable(priority.iconUrl),
                Optional.ofNullable(priority.color), sequence++));
        }
        return priorities;
    }
}
