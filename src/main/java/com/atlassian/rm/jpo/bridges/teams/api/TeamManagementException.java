package com.atlassian.rm.jpo.bridges.teams.api;

/**
 * A failure of the team-management plugin that no more specific bridge exception describes.
 */
public class TeamManagementException extends Exception
{
    public TeamManagementException(final String message)
    {
        super(message);
    }

    public TeamManagementException(final Throwable cause)
    {
        super(cause);
    }
}
