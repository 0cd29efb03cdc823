/*
 * Bundles the priorities with the schemes that group them, as the single result of
 * EnvironmentIssuePriorityService.
 */
package com.atlassian.rm.jpo.env.issuepriority;

import java.util.List;

import com.google.common.collect.ImmutableList;

public final class IssuePriorityInformation
{
    private final List<IssuePriority> issuePriorities;
    private final List<IssuePriorityScheme> issuePrioritySchemes;

    public IssuePriorityInformation(final List<IssuePriority> issuePriorities,
                                    final List<IssuePriorityScheme> issuePrioritySchemes)
    {
        // Guava copies both lists into immutable lists, so later changes to the caller's lists
        // don't show here and the getters can return the fields directly. A null list or null
        // element throws NullPointerException.
        this.issuePriorities = ImmutableList.copyOf(issuePriorities);
        this.issuePrioritySchemes = ImmutableList.copyOf(issuePrioritySchemes);
    }

    public List<IssuePriority> getIssuePriorities()
    {
        return issuePriorities;
    }

    public List<IssuePriorityScheme> getIssuePrioritySchemes()
    {
        return issuePrioritySchemes;
    }
}
