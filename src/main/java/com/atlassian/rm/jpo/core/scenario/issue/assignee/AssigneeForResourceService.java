/*
 * Finds the Jira assignee for a plan resource, so that a resource assignment can be turned into an
 * issue assignee.
 */
package com.atlassian.rm.jpo.core.scenario.issue.assignee;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Optional;

public interface AssigneeForResourceService
{
    /**
     * The Jira username of the person of the resource (by item key) in the scenario's plan; empty
     * when the plan does not commit assignees, the resource is unknown or its person is no Jira
     * user.
     */
    Optional<String> getAssigneeId(Scenario scenario, String resourceItemKey) throws Exception;
}
