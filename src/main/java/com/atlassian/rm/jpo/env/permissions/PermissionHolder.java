/*
 * Value that pairs a holder type with a key. Equal type and key make equal holders, so instances
 * work as map keys and as set members.
 */
package com.atlassian.rm.jpo.env.permissions;

import java.util.Objects;

public final class PermissionHolder
{
    private final PermissionHolderType type;
    private final String key;

    public PermissionHolder(final PermissionHolderType type, final String key)
    {
        this.type = type;
        this.key = key;
    }

    public PermissionHolderType getType()
    {
        return type;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof PermissionHolder))
        {
            return false;
        }
        final PermissionHolder other = (PermissionHolder) o;
        // The enum type is compared by identity. The key must be non-null, because it is
        // dereferenced here.
        return type == other.type && key.equals(other.key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(type, key);
    }
}
