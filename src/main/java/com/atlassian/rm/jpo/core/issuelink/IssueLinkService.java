package com.atlassian.rm.jpo.core.issuelink;

import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.issuelink.data.IssueLinkQueryResult;

import java.util.List;

public interface IssueLinkService
{
    /**
     * The links the scenario changed, merged with their Jira state.
     */
    List<MergedIssueLink> getMergedScenarioIssueLinks(Scenario scenario) throws Exception;

    /**
     * The dependency links of one issue (by item key) in the scenario, with the issues at their
     * other ends.
     */
    IssueLinkQueryResult query(Scenario scenario, String issueKey) throws Exception;
}
