/*
 * Immutable pairing of one permission holder with one permission. Both parts are required when it
 * is built, and equality and hashing use both, so two assignments naming the same holder and
 * permission collapse to one in a set or map.
 */
package com.atlassian.rm.jpo.core.permissions.data;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;

import java.util.Objects;

public final class PermissionAssignment
{
    private final PermissionHolder holder;
    private final Permission permission;

    public PermissionAssignment(final PermissionHolder holder, final Permission permission)
    {
        // A null holder or permission fails at once with a NullPointerException named after the
        // argument, so equals and hashCode never meet null fields.
        this.holder = Objects.requireNonNull(holder, "holder");
        this.permission = Objects.requireNonNull(permission, "permission");
    }

    public PermissionHolder getHolder()
    {
        return holder;
    }

    public Permission getPermission()
    {
        return permission;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof PermissionAssignment))
        {
            return false;
        }
        final PermissionAssignment other = (PermissionAssignment) o;
        // The permission is compared by reference and the holder by its own equals; hashCode
        // combines the same two values, keeping the equals and hashCode contract.
        return holder.equals(other.holder) && permission == other.permission;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(holder, permission);
    }
}
