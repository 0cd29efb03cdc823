/*
 * Immutable holder for one resource item key; null is rejected at construction, and equality and
 * hash use the exact key string.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources.data;

import java.util.Objects;

public class DefaultScenarioIssueResource implements ScenarioIssueResource
{
    private final String resourceItemKey;

    public DefaultScenarioIssueResource(final String resourceItemKey)
    {
        this.resourceItemKey = Objects.requireNonNull(resourceItemKey, "resourceItemKey");
    }

    @Override
    public String getResourceItemKey()
    {
        return resourceItemKey;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Because of instanceof, another ScenarioIssueResource class with the same key never
        // equals this one.
        return o instanceof DefaultScenarioIssueResource
                && resourceItemKey.equals(((DefaultScenarioIssueResource) o).resourceItemKey);
    }

    @Override
    public int hashCode()
    {
        return resourceItemKey.hashCode();
    }
}
