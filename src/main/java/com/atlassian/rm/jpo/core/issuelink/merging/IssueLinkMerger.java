/*
 * Declares the merge of Jira issue links with a scenario's link changes; DefaultIssueLinkMerger is
 * the component that implements it.
 */
package com.atlassian.rm.jpo.core.issuelink.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.env.issues.IssueLink;

import java.util.List;

public interface IssueLinkMerger
{
    /**
     * One merged link per Jira link (with the scenario's change, if any) and one per link added in
     * the scenario. A scenario change to a link that is no longer in the given Jira links is left
     * out.
     */
    List<MergedIssueLink> merge(List<IssueLink> issueLinks, List<ScenarioIssueLink> scenarioIssueLinks)
            throws DataValidationException;
}
