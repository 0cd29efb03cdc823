/*
 * Immutable description of an agile board: its id, its name, scrum or kanban type, its estimation
 * unit, an optional filter and the projects it covers.
 */
package com.atlassian.rm.jpo.env.boards;

import java.util.Optional;
import java.util.Set;

import com.google.common.collect.ImmutableSet;

public final class AgileBoard
{
    /**
     * The two board kinds the code distinguishes.
     */
    public enum Type
    {
        SCRUM,
        KANBAN
    }

    private final long id;
    private final String name;
    private final Type type;
    private final boolean usingStoryPoints;
    /**
     * Empty when the board has no filter id.
     */
    private final Optional<Long> filterId;
    private final Set<Long> projectIds;

    public AgileBoard(final long id, final String name, final Type type, final boolean usingStoryPoints,
                      final Optional<Long> filterId, final Set<Long> projectIds)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        this.usingStoryPoints = usingStoryPoints;
        this.filterId = filterId;
        // ImmutableSet.copyOf takes a snapshot. Later changes to the caller's set do not show
        // through, and the set getProjectIds returns cannot be modified. A null set or a null
        // element throws NullPointerException. The other fields are stored as given, without
        // checks.
        this.projectIds = ImmutableSet.copyOf(projectIds);
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Type getType()
    {
        return type;
    }

    /**
     * True if the board estimates in story points, false if it estimates in time.
     */
    public boolean isUsingStoryPoints()
    {
        return usingStoryPoints;
    }

    /**
     * The filter that selects the board's issues.
     */
    public Optional<Long> getFilterId()
    {
        return filterId;
    }

    /**
     * The projects whose issues the board shows.
     */
    public Set<Long> getProjectIds()
    {
        return projectIds;
    }
}
