package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

public interface ScenarioIssueSprintAction
{
    /**
     * When the scenario changed the issue's sprint, moves the issue to that sprint (or out of its
     * sprint when the change has no value).
     */
    void setSprint(long issueId, ScenarioIssue entity) throws Exception;
}
