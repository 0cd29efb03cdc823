/*
 * Contract for reading issue links in a scenario: all merged links of the scenario, or the links
 * and related issues found for one issue key.
 */
package com.atlassian.rm.jpo.core.issuelink;

import com.atlassian.rm.jpo.basics.issuelink.MergedIssueLink;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.issuelink.data.IssueLinkQueryResult;

import java.util.List;

public interface IssueLinkService
{
    List<MergedIssueLink> getMergedScenarioIssueLinks(Scenario scenario) throws Exception;

    IssueLinkQueryResult query(Scenario scenario, String issueKey) throws Exception;
}
