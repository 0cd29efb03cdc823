/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): an unchecked
 * failure of the persistence layer.
 */
package com.atlassian.rm.common.basics.persistence;

public class PersistenceRuntimeException extends RuntimeException
{
    public PersistenceRuntimeException(final String message)
    {
        super(message);
    }

    public PersistenceRuntimeException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
