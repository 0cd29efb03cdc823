package com.atlassian.rm.jpo.core.configuration.data;

import java.util.Objects;
import java.util.Optional;

/**
 * The plugin-wide loading limits an administrator has set. An unset limit means its default
 * applies.
 */
public final class Configuration
{
    private final Optional<Long> absoluteIssueLimit;
    private final Optional<Long> hierarchyIssueLimit;
    private final Optional<Long> projectLimit;

    public Configuration(final Optional<Long> absoluteIssueLimit, final Optional<Long> hierarchyIssueLimit,
                         final Optional<Long> projectLimit)
    {
        this.absoluteIssueLimit = Objects.requireNonNull(absoluteIssueLimit, "absoluteIssueLimit");
        this.hierarchyIssueLimit = Objects.requireNonNull(hierarchyIssueLimit, "hierarchyIssueLimit");
        this.projectLimit = Objects.requireNonNull(projectLimit, "projectLimit");
    }

    /**
     * @return the most issues a plan loads
     */
    public Optional<Long> getAbsoluteIssueLimit()
    {
        return absoluteIssueLimit;
    }

    /**
     * @return the most issues a plan loads to complete the hierarchy of its issues
     */
    public Optional<Long> getHierarchyIssueLimit()
    {
        return hierarchyIssueLimit;
    }

    /**
     * @return the most projects the issue sources of a plan may cover
     */
    public Optional<Long> getProjectLimit()
    {
        return projectLimit;
    }
}
