/*
 * Checked exception that ExceptionHandler uses to wrap any exception it does not map to another
 * type.
 */
package com.atlassian.rm.jpo.bridges.teams.api;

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
