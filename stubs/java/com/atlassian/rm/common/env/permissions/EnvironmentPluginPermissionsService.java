/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): checks the plugin permissions of the
 * current user.
 */
package com.atlassian.rm.common.env.permissions;

public interface EnvironmentPluginPermissionsService
{
    /**
     * True if the current user holds one of the condition's permissions. A condition without
     * permissions asks for basic access only: any logged-in, active user has it.
     */
    boolean check(PluginPermission.Condition condition);

    boolean isHostAdministrator();
}
