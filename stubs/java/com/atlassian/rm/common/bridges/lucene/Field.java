/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): one named
 * value of an index document; numbers are kept in their decimal string form.
 */
package com.atlassian.rm.common.bridges.lucene;

public final class Field
{
    private final String name;
    private final String value;

    public Field(final String name, final String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return name + "=" + value;
    }
}
