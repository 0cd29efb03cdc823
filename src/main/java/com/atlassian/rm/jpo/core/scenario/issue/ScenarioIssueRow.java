/*
 * Pairs a ScenarioIssue with the string key that the combined-key lookups in the read operations
 * use.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

/**
 * A scenario issue with its combined key (scenario id and item key, see ScenarioItemKeyHandler),
 * which identifies it across all scenarios.
 */
public interface ScenarioIssueRow
{
    ScenarioIssue getScenarioIssue();

    String getCombinedKey();
}
