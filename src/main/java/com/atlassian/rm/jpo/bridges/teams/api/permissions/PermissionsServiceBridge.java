package com.atlassian.rm.jpo.bridges.teams.api.permissions;

import com.atlassian.rm.teams.api.permissions.PermissionsService;

/**
 * Hands out the team-management plugin's permissions service.
 */
public interface PermissionsServiceBridge
{
    PermissionsService getPermissionsService() throws Exception;
}
