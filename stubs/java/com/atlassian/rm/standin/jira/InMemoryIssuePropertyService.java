/*
 * Stand-in for Jira (the host application): the plugin's properties stored on issues, one long
 * value or one set of longs per issue and property.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.issues.TextIssueProperty;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssuePropertyService")
public class InMemoryIssuePropertyService implements EnvironmentIssuePropertyService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssuePropertyService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public Optional<Long> get(final Long issueId, final IssueProperty property) throws EnvironmentServiceException
    {
        return jira.locked(d -> Optional.ofNullable(requireIssue(d, issueId).properties.get(property.name())));
    }

    @Override
    public void set(final Long issueId, final IssueProperty property, final Optional<Long> value)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final JiraData.Issue issue = requireIssue(d, issueId);
            if (value.isPresent())
            {
                issue.properties.put(property.name(), value.get());
            }
            else
            {
                issue.properties.remove(property.name());
            }
            return null;
        });
    }

    @Override
    public Optional<String> get(final Long issueId, final TextIssueProperty property) throws EnvironmentServiceException
    {
        return jira.locked(d -> Optional.ofNullable(requireIssue(d, issueId).textProperties.get(property.name())));
    }

    @Override
    public void set(final Long issueId, final TextIssueProperty property, final Optional<String> value)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final JiraData.Issue issue = requireIssue(d, issueId);
            if (value.isPresent())
            {
                issue.textProperties.put(property.name(), value.get());
            }
            else
            {
                issue.textProperties.remove(property.name());
            }
            return null;
        });
    }

    @Override
    public Set<Long> get(final Long issueId, final CollectionIssueProperty property) throws EnvironmentServiceException
    {
        return jira.locked(d ->
        {
            final Set<Long> values = requireIssue(d, issueId).collectionProperties.get(property.name());
            return values == null ? Collections.<Long>emptySet() : Collections.unmodifiableSet(new LinkedHashSet<>(values));
        });
    }

    @Override
    public void set(final Long issueId, final CollectionIssueProperty property, final Set<Long> values)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final JiraData.Issue issue = requireIssue(d, issueId);
            if (values.isEmpty())
            {
                issue.collectionProperties.remove(property.name());
            }
            else
            {
                issue.collectionProperties.put(property.name(), new LinkedHashSet<>(values));
            }
            return null;
        });
    }

    @Override
    public void add(final Long issueId, final long value, final CollectionIssueProperty property)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            requireIssue(d, issueId).collectionProperties.computeIfAbsent(property.name(), name -> new LinkedHashSet<>())
                .add(value);
            return null;
        });
    }

    @Override
    public void remove(final Long issueId, final long value, final CollectionIssueProperty property)
            throws EnvironmentServiceException
    {
        jira.locked(d ->
        {
            final JiraData.Issue issue = requireIssue(d, issueId);
            final Set<Long> values = issue.collectionProperties.get(property.name());
            if (values != null)
            {
                values.remove(value);
                if (values.isEmpty())
                {
                    issue.collectionProperties.remove(property.name());
                }
            }
            return null;
        });
    }

    @Override
    public Set<Long> findIssueIds(final CollectionIssueProperty property, final long value)
    {
        return jira.locked(d ->
        {
            final Set<Long> issueIds = new LinkedHashSet<>();
            for (JiraData.Issue issue : d.issues)
            {
                final Set<Long> values = issue.collectionProperties.get(property.name());
                if (values != null && values.contains(value))
                {
                    issueIds.add(issue.id);
                }
            }
            return issueIds;
        });
    }

    private static JiraData.Issue requireIssue(final JiraData d, final Long issueId) throws EnvironmentEntityNotFoundException
    {
        final JiraData.Issue issue = issueId == null ? null : d.issue(issueId);
        if (issue == null)
        {
            throw new EnvironmentEntityNotFoundException("No issue with id " + issueId);
        }
        return issue;
    }
}
