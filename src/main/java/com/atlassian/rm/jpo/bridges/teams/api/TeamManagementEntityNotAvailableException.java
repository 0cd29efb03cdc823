/*
 * Checked exception with a message or a cause constructor; ExceptionHandler wraps the teams API
 * exception of the same simple name in it.
 */
package com.atlassian.rm.jpo.bridges.teams.api;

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
