package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.rm.jpo.api.permissions.data.Permission;

import java.util.Collection;

/**
 * Decides what the current user may do with programs. A check passes when the user holds at
 * least one of the given permissions on the program.
 */
public interface ProgramPermissionService
{
    boolean checkPermissions(long programId, Collection<Permission> anyOf);
}
