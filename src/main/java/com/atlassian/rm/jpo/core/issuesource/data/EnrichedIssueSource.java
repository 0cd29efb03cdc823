/*
 * Wraps a stored issue source with display data. Id, type, value and conversion factor are read
 * from the wrapped source on each call, while the title and sprint list belong to this wrapper.
 */
package com.atlassian.rm.jpo.core.issuesource.data;

import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * An issue source together with the name of the project, board or filter it points at and the
 * sprints of its boards.
 */
public final class EnrichedIssueSource implements IssueSource
{
    private final IssueSource source;
    private final Optional<String> title;
    private final ImmutableList<EnvironmentAgileSprint> sprints;

    public EnrichedIssueSource(final IssueSource source, final Optional<String> title,
                               final List<EnvironmentAgileSprint> sprints)
    {
        this.source = Objects.requireNonNull(source, "source");
        this.title = Objects.requireNonNull(title, "title");
        // Guava copies the list, so later changes by the caller are not seen here; it throws
        // NullPointerException for a null list or a null sprint.
        this.sprints = ImmutableList.copyOf(sprints);
    }

    @Override
    public long getId()
    {
        return source.getId();
    }

    @Override
    public IssueSourceType getType()
    {
        return source.getType();
    }

    @Override
    public String getValue()
    {
        return source.getValue();
    }

    @Override
    public Optional<Double> getPlanningUnitConversionFactor()
    {
        return source.getPlanningUnitConversionFactor();
    }

    @Override
    public Optional<String> getTitle()
    {
        // Returns the title given to this wrapper, not the wrapped source's, which may differ or
        // be empty.
        return title;
    }

    /**
     * @return the sprints of the source's boards, oldest first
     */
    public List<EnvironmentAgileSprint> getSprints()
    {
        // The list cannot be modified; add or remove throws UnsupportedOperationException.
        return sprints;
    }
}
