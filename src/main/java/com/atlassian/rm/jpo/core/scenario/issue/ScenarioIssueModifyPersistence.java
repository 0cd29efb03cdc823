/*
 * Gives the issue modify operations a type of their own; it adds no methods.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

public interface ScenarioIssueModifyPersistence extends ScenarioIssueModifyOperations
{
}
