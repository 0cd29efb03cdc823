/*
 * Read-only view of one resource item key attached to a scenario issue.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources.data;

public interface ScenarioIssueResource
{
    String getResourceItemKey();
}
