package com.atlassian.rm.jpo.core.scenario.issue;

/**
 * Writes the issue changes of scenarios (the write part behind ScenarioIssuePersistence).
 */
public interface ScenarioIssueModifyPersistence extends ScenarioIssueModifyOperations
{
}
