package com.atlassian.rm.jpo.core.issuelink.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;

import java.util.List;

/**
 * The dependency links of one issue and the issues at their other ends.
 */
public interface IssueLinkQueryResult
{
    List<MergedIssueLink> getIssueLinks();

    List<Issue> getIssues();
}
