/*
 * Pairs the merged links found by a link query with the issues they involve; both lists are
 * required at construction.
 */
package com.atlassian.rm.jpo.core.issuelink.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;

import java.util.List;
import java.util.Objects;

public class DefaultIssueLinkQueryResult implements IssueLinkQueryResult
{
    private final List<MergedIssueLink> issueLinks;
    private final List<Issue> issues;

    public DefaultIssueLinkQueryResult(final List<MergedIssueLink> issueLinks, final List<Issue> issues)
    {
        // Objects.requireNonNull throws a NullPointerException carrying the argument name, so a
        // null fails here rather than when a caller iterates; empty lists are accepted.
        this.issueLinks = Objects.requireNonNull(issueLinks, "issueLinks");
        this.issues = Objects.requireNonNull(issues, "issues");
    }

    @Override
    public List<MergedIssueLink> getIssueLinks()
    {
        return issueLinks;
    }

    @Override
    public List<Issue> getIssues()
    {
        return issues;
    }
}
