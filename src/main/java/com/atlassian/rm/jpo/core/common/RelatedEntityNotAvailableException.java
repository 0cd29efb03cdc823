package com.atlassian.rm.jpo.core.common;

/**
 * An entity that the requested change refers to (a program, a team, ...) does not exist.
 */
public class RelatedEntityNotAvailableException extends Exception
{
    public RelatedEntityNotAvailableException(final String message)
    {
        super(message);
    }
}
