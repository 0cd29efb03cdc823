/*
 * Immutable holder for one label string that rejects null at construction; equality and hash use
 * the exact string, so "UI" and "ui" are different labels.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.data;

import java.util.Objects;

/**
 * A label is kept as given; whether Jira accepts it is found out when the issue is committed.
 */
public class DefaultScenarioIssueLabel implements ScenarioIssueLabel
{
    private final String label;

    public DefaultScenarioIssueLabel(final String label)
    {
        this.label = Objects.requireNonNull(label, "label");
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Because of instanceof, another ScenarioIssueLabel class with the same text is never
        // equal to this one.
        return o instanceof DefaultScenarioIssueLabel && label.equals(((DefaultScenarioIssueLabel) o).label);
    }

    @Override
    public int hashCode()
    {
        return label.hashCode();
    }
}
