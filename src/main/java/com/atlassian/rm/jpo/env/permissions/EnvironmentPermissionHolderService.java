package com.atlassian.rm.jpo.env.permissions;

import java.util.Optional;

/**
 * Finds the permission holders of the current request.
 */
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
