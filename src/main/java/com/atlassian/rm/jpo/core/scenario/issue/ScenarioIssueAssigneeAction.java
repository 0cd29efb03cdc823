/*
 * Declares the step that derives an issue's assignee from its first scenario resource; the commit
 * runs it right after the resources step and reports its failure separately.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

public interface ScenarioIssueAssigneeAction
{
    /**
     * When the scenario changed the issue's resources but not its assignee, makes the Jira user of
     * the first resource the issue's assignee (if the plan commits assignees and the resource's
     * person is a Jira user). Does nothing otherwise.
     */
    void setAssignee(Scenario scenario, long issueId, ScenarioIssue entity) throws Exception;
}
