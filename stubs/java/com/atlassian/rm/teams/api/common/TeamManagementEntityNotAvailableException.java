/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * team, person, resource, skill or ability that the plugin does not hold.
 */
package com.atlassian.rm.teams.api.common;

public class TeamManagementEntityNotAvailableException extends Exception
{
    public TeamManagementEntityNotAvailableException()
    {
        super();
    }

    public TeamManagementEntityNotAvailableException(final String message)
    {
        super(message);
    }
}
