/*
 * Immutable value for one issue priority. It holds an id, a display name, an optional icon URL and
 * colour, and a sequence number that places the priority in the environment's priority order.
 */
package com.atlassian.rm.jpo.env.issuepriority;

import java.util.Optional;

public final class IssuePriority
{
    private final String id;
    private final String name;
    private final Optional<String> iconUrl;
    private final Optional<String> color;
    /**
     * Priorities are ranked by comparing sequences. For example, a priority with sequence 1 ranks
     * above one with sequence 3.
     */
    private final long sequence;

    public IssuePriority(final String id, final String name, final Optional<String> iconUrl, final Optional<String> color,
                         final long sequence)
    {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.color = color;
        this.sequence = sequence;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Optional<String> getIconUrl()
    {
        return iconUrl;
    }

    public Optional<String> getColor()
    {
        return color;
    }

    /**
     * The position in the environment's priority order: lower is more important.
     */
    public long getSequence()
    {
        return sequence;
    }
}
