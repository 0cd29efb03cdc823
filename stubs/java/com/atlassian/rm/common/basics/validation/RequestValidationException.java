/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): a request
 * that is invalid as a whole.
 */
package com.atlassian.rm.common.basics.validation;

public class RequestValidationException extends Exception
{
    public RequestValidationException(final String message)
    {
        super(message);
    }

    public RequestValidationException(final Throwable cause)
    {
        super(cause);
    }
}
