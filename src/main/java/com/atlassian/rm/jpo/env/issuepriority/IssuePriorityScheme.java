/*
 * Immutable value for a priority scheme: its id, the ordered ids of the priorities it offers, and
 * the id of its default priority, which can be null.
 */
package com.atlassian.rm.jpo.env.issuepriority;

import java.util.List;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;

public final class IssuePriorityScheme
{
    private final String id;
    private final List<String> issuePriorityIds;
    private final String defaultIssuePriorityId;

    public IssuePriorityScheme(final String id, final List<String> issuePriorityIds,
                               @Nullable final String defaultIssuePriorityId)
    {
        this.id = id;
        // The copy keeps the caller's order and cannot change later. ImmutableList.copyOf rejects
        // null elements.
        this.issuePriorityIds = ImmutableList.copyOf(issuePriorityIds);
        // Stored as given and not wrapped in an Optional, so readers must handle null when the
        // scheme names no default.
        this.defaultIssuePriorityId = defaultIssuePriorityId;
    }

    public String getId()
    {
        return id;
    }

    public List<String> getIssuePriorityIds()
    {
        return issuePriorityIds;
    }

    @Nullable
    public String getDefaultIssuePriorityId()
    {
        return defaultIssuePriorityId;
    }
}
