/*
 * Holds one issue query's outcome in an immutable form. The matched issues and dependency issues
 * stay separate, and getAllIssues joins them on demand.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The result of an issue query: the issues that matched, the issues added because a matched issue
 * depends on them (parents and linked issues outside the result), and whether more issues matched
 * than the limit let through.
 */
public class IssueServiceResponse
{
    private final List<Issue> issues;
    private final List<Issue> dependencyIssues;
    private final boolean hasMore;

    public IssueServiceResponse(final List<Issue> issues, final List<Issue> dependencyIssues, final boolean hasMore)
    {
        // Both lists are copied, so later changes to the caller's lists do not show here.
        // ImmutableList.copyOf also rejects null elements.
        this.issues = ImmutableList.copyOf(issues);
        this.dependencyIssues = ImmutableList.copyOf(dependencyIssues);
        this.hasMore = hasMore;
    }

    public List<Issue> getIssues()
    {
        return issues;
    }

    public List<Issue> getDependencyIssues()
    {
        return dependencyIssues;
    }

    public boolean hasMore()
    {
        return hasMore;
    }

    /**
     * The matched issues followed by the dependency issues.
     */
    public List<Issue> getAllIssues()
    {
        // Builds a new list on each call. With 3 matched and 2 dependency issues, it returns 5,
        // with the matched ones first.
        return ImmutableList.<Issue>builder().addAll(issues).addAll(dependencyIssues).build();
    }
}
