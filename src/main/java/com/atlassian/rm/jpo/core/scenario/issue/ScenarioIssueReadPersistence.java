/*
 * Gives the issue read operations a type of their own; it adds nothing.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

public interface ScenarioIssueReadPersistence extends ScenarioIssueReadOperations
{
}
