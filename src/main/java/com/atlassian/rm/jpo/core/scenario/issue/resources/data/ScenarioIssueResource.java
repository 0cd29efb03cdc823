package com.atlassian.rm.jpo.core.scenario.issue.resources.data;

/**
 * A team member (resource, by item key) an issue is assigned to in a scenario.
 */
public interface ScenarioIssueResource
{
    String getResourceItemKey();
}
