package com.atlassian.rm.jpo.env.filters;

import java.util.Objects;
import java.util.Optional;

/**
 * A saved issue filter of the environment.
 */
public final class JiraFilter
{
    private final long id;
    private final String name;
    private final String jql;
    private final Optional<String> ownerKey;

    public JiraFilter(final long id, final String name, final String jql, final Optional<String> ownerKey)
    {
        this.id = id;
        this.name = Objects.requireNonNull(name, "name");
        this.jql = Objects.requireNonNull(jql, "jql");
        this.ownerKey = Objects.requireNonNull(ownerKey, "ownerKey");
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
     * The query of the filter.
     */
    public String getJql()
    {
        return jql;
    }

    /**
     * The key of the user who owns the filter.
     */
    public Optional<String> getOwnerKey()
    {
        return ownerKey;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof JiraFilter && id == ((JiraFilter) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }
}
