/*
 * A checked exception for a non-working date that cannot be found, carrying only a message.
 */
package com.atlassian.rm.jpo.core.nonworkingdays;

public class NonWorkingDateNotFoundException extends Exception
{
    public NonWorkingDateNotFoundException(final String message)
    {
        super(message);
    }
}
