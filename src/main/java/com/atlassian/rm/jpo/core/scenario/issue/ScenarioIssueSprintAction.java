/*
 * Sets sprint data on a scenario issue entity, looked up by issue id.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

public interface ScenarioIssueSprintAction
{
    void setSprint(long issueId, ScenarioIssue entity) throws Exception;
}
