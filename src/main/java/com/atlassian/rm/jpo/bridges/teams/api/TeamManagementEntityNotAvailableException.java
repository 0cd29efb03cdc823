package com.atlassian.rm.jpo.bridges.teams.api;

/**
 * The team-management plugin does not hold the requested team, person or other entity.
 */
public class TeamManagementEntityNotAvailableException extends Exception
{
    public TeamManagementEntityNotAvailableException(final String message)
    {
        super(message);
    }

    public TeamManagementEntityNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
