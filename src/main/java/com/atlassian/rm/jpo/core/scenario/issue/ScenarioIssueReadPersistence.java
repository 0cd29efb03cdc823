package com.atlassian.rm.jpo.core.scenario.issue;

/**
 * Reads the issue changes of scenarios (the read part behind ScenarioIssuePersistence).
 */
public interface ScenarioIssueReadPersistence extends ScenarioIssueReadOperations
{
}
