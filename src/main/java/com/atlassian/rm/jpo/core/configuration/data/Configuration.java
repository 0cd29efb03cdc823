/*
 * Immutable holder of the three limits as read from storage. Each limit is empty when no row holds
 * it.
 */
package com.atlassian.rm.jpo.core.configuration.data;

import java.util.Optional;

/**
 * The loading limits an administrator has set; an unset one means its default applies.
 */
public final class Configuration
{
    /**
     * Nothing is checked here; the positive rule is applied by UpdateConfigurationRequest before
     * any value is stored.
     */
    private final Optional<Long> absoluteIssueLimit;
    private final Optional<Long> hierarchyIssueLimit;
    private final Optional<Long> projectLimit;

    public Configuration(final Optional<Long> absoluteIssueLimit, final Optional<Long> hierarchyIssueLimit,
                         final Optional<Long> projectLimit)
    {
        this.absoluteIssueLimit = absoluteIssueLimit;
        this.hierarchyIssueLimit = hierarchyIssueLimit;
        this.projectLimit = projectLimit;
    }

    public Optional<Long> getAbsoluteIssueLimit()
    {
        return absoluteIssueLimit;
    }

    public Optional<Long> getHierarchyIssueLimit()
    {
        return hierarchyIssueLimit;
    }

    public Optional<Long> getProjectLimit()
    {
        return projectLimit;
    }
}
