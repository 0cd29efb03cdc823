package com.atlassian.rm.jpo.env.filters;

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
        this.name = name;
        this.jql = jql;
        this.ownerKey = ownerKey;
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
}
