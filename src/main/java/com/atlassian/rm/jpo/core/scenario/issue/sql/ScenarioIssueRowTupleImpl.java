/*
 * Pairs a ScenarioIssue with its combined key as an immutable value; both are required.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRow;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Objects;

class ScenarioIssueRowTupleImpl implements ScenarioIssueRow
{
    private final ScenarioIssue scenarioIssue;
    private final String combinedKey;

    ScenarioIssueRowTupleImpl(final ScenarioIssue scenarioIssue, final String combinedKey)
    {
        // Null arguments fail at construction, so the getters never return null.
        this.scenarioIssue = Objects.requireNonNull(scenarioIssue, "scenarioIssue");
        this.combinedKey = Objects.requireNonNull(combinedKey, "combinedKey");
    }

    @Override
    public ScenarioIssue getScenarioIssue()
    {
        return scenarioIssue;
    }

    @Override
    public String getCombinedKey()
    {
        return combinedKey;
    }
}
