/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * plugin's permissions. The planning plugin only fetches this service (through
 * PermissionsServiceBridge) and calls none of its members, so the stand-in declares none.
 */
package com.atlassian.rm.teams.api.permissions;

public interface PermissionsService
{
}
