package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * An entity of the environment (a board, a team, a person...) that was asked for does not exist.
 */
public class EnvironmentEntityNotFoundException extends EnvironmentServiceException
{
    public EnvironmentEntityNotFoundException(final String message)
    {
        super(message);
    }

    public EnvironmentEntityNotFoundException(final Exception cause)
    {
        super(cause);
    }
}
