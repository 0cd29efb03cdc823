/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the checked failure of an environment (host) service.
 */
package com.atlassian.rm.common.env;

public class EnvironmentServiceException extends Exception
{
    public EnvironmentServiceException(final String message)
    {
        super(message);
    }

    public EnvironmentServiceException(final Exception cause)
    {
        super(cause);
    }

    public EnvironmentServiceException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
