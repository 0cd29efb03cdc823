package com.atlassian.rm.jpo.core.nonworkingdays;

/**
 * Thrown when a non-working date range to change is not stored.
 */
public class NonWorkingDateNotFoundException extends Exception
{
    public NonWorkingDateNotFoundException(final String message)
    {
        super(message);
    }
}
