/*
 * Declares a single any-of permission check on one program for the current user.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.util.Collection;

public interface ProgramPermissionService
{
    boolean checkPermissions(long programId, Collection<Permission> anyOf);
}
