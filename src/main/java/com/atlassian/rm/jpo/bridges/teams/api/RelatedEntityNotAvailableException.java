package com.atlassian.rm.jpo.bridges.teams.api;

/**
 * An entity that a team-management request refers to (for example the person or skill of a new
 * ability) does not exist.
 */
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
