/*
 * Sets resource data on a scenario issue entity, looked up by issue id.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

public interface ScenarioIssueResourcesAction
{
    void setResources(long issueId, ScenarioIssue entity) throws Exception;
}
