package com.atlassian.rm.jpo.env.issues;

import java.util.Objects;

/**
 * A kind of link between issues, with its names for both directions.
 */
public final class IssueLinkType
{
    private final long id;
    private final String name;
    private final String inward;
    private final String outward;

    public IssueLinkType(final long id, final String name, final String inward, final String outward)
    {
        this.id = id;
        this.name = Objects.requireNonNull(name, "name");
        this.inward = Objects.requireNonNull(inward, "inward");
        this.outward = Objects.requireNonNull(outward, "outward");
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * How the target sees the link, e.g. "is blocked by".
     */
    public String getInward()
    {
        return inward;
    }

    /**
     * How the source sees the link, e.g. "blocks".
     */
    public String getOutward()
    {
        return outward;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof IssueLinkType && id == ((IssueLinkType) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }
}
