/*
 * Immutable value for one saved filter. It holds the numeric id, the display name, the JQL query
 * the filter runs and, when one is given, the key of the user who owns the filter.
 */
package com.atlassian.rm.jpo.env.filters;

import java.util.Optional;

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

    public String getJql()
    {
        return jql;
    }

    public Optional<String> getOwnerKey()
    {
        return ownerKey;
    }
}
