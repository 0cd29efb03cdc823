/*
 * Holds the outcome of an issue link query as two separate lists returned together: the merged
 * links and the issues.
 */
package com.atlassian.rm.jpo.core.issuelink.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;

import java.util.List;

public interface IssueLinkQueryResult
{
    List<MergedIssueLink> getIssueLinks();

    List<Issue> getIssues();
}
