/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): invalid data
 * given to a core entity or service.
 */
package com.atlassian.rm.common.basics.validation;

public class DataValidationException extends Exception
{
    public DataValidationException(final String message)
    {
        super(message);
    }

    public DataValidationException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
