/*
 * Stand-in for Jira (the host application): tells whether the project, board or filter an issue
 * source of a plan points at still exists.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.env.issuesource.EnvironmentIssueSourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Looks up the source's value, read as an id, among the projects, boards or filters in the shared
 * data under the lock; a Custom source is never reported as deleted.
 */
@Component("com.atlassian.rm.standin.jira.InMemoryIssueSourceService")
public class InMemoryIssueSourceService implements EnvironmentIssueSourceService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssueSourceService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public boolean isIssueSourceDeleted(final IssueSource issueSource) throws EnvironmentServiceException
    {
        switch (issueSource.getType())
        {
            case Custom:
                return false;
            case Project:
                return jira.locked(d -> d.project(parseId(issueSource)) == null);
            case Board:
                return jira.locked(d -> d.board(parseId(issueSource)) == null);
            case Filter:
                return jira.locked(d -> d.filter(parseId(issueSource)) == null);
            default:
                throw new EnvironmentServiceException("Unknown issue source type " + issueSource.getType());
        }
    }

    private static long parseId(final IssueSource issueSource) throws EnvironmentServiceException
    {
        try
        {
            return Long.parseLong(issueSource.getValue().trim());
        }
        catch (RuntimeException e)
        {
            throw new EnvironmentServiceException("Not an id: " + issueSource.getValue(), e);
        }
    }
}
