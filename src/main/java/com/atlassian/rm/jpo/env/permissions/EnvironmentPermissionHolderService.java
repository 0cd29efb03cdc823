/*
 * Contract for resolving the current user into a PermissionHolder and for testing whether that
 * user matches a given user or group holder.
 */
package com.atlassian.rm.jpo.env.permissions;

import java.util.Optional;

public interface EnvironmentPermissionHolderService
{
    /**
     * The current user as a permission holder, if a user is logged in and active.
     */
    Optional<PermissionHolder> getPrimaryActivePermissionHolder();

    /**
     * True if the current user is the holder or, for a group, a member of it.
     */
    boolean isCurrentUserHolder(PermissionHolder holder);
}
