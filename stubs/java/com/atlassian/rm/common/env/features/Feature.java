/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): a feature flag of the host, known by its
 * key.
 */
package com.atlassian.rm.common.env.features;

public final class Feature
{
    private final String key;

    public Feature(final String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Feature && key.equals(((Feature) o).key);
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return key;
    }
}
