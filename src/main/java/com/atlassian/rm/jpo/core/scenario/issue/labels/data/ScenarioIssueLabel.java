/*
 * Read-only view of one label attached to a scenario issue.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.data;

public interface ScenarioIssueLabel
{
    String getLabel();
}
