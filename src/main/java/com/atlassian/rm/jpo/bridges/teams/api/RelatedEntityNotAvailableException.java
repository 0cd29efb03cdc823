/*
 * Checked exception built from a message or from a cause; ExceptionHandler uses the cause form to
 * wrap the teams API type of the same name.
 */
package com.atlassian.rm.jpo.bridges.teams.api;

public class RelatedEntityNotAvailableException extends Exception
{
    public RelatedEntityNotAvailableException(final String message)
    {
        super(message);
    }

    public RelatedEntityNotAvailableException(final Throwable cause)
    {
        super(cause);
    }
}
