package com.atlassian.rm.jpo.core.scenario.issue.labels.data;

/**
 * A label set on an issue in a scenario.
 */
public interface ScenarioIssueLabel
{
    String getLabel();
}
