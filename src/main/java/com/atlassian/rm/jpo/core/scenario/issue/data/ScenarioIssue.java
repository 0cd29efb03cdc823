package com.atlassian.rm.jpo.core.scenario.issue.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

/**
 * An issue added, changed or deleted in a scenario. The item key is the Jira issue id, or a
 * virtual key for an added issue.
 */
public interface ScenarioIssue extends ScenarioEntity
{
    ScenarioIssueDescription getDescription();
}
