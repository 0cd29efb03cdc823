/*
 * Hands out the teams PermissionsService; getting it may throw any Exception.
 */
package com.atlassian.rm.jpo.bridges.teams.api.permissions;

import com.atlassian.rm.teams.api.permissions.PermissionsService;

public interface PermissionsServiceBridge
{
    PermissionsService getPermissionsService() throws Exception;
}
