package com.atlassian.rm.jpo.env.issuepriority;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * A priority scheme: the priorities offered in the projects that use it, and the default one.
 */
public final class IssuePriorityScheme
{
    private final String id;
    private final String name;
    private final List<String> issuePriorityIds;
    private final Optional<String> defaultIssuePriorityId;
    private final Set<Long> projectIds;

    public IssuePriorityScheme(final String id, final String name, final List<String> issuePriorityIds,
                               final Optional<String> defaultIssuePriorityId, final Set<Long> projectIds)
    {
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
        this.issuePriorityIds = ImmutableList.copyOf(issuePriorityIds);
        this.defaultIssuePriorityId = Objects.requireNonNull(defaultIssuePriorityId, "defaultIssuePriorityId");
        this.projectIds = ImmutableSet.copyOf(projectIds);
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public List<String> getIssuePriorityIds()
    {
        return issuePriorityIds;
    }

    @Nullable
    public String getDefaultIssuePriorityId()
    {
        return defaultIssuePriorityId.orElse(null);
    }

    /**
     * The projects that use the scheme.
     */
    public Set<Long> getProjectIds()
    {
        return projectIds;
    }
}
