package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * An entity was found, but an entity it refers to (for example the user of a person) is not
 * available in the environment.
 */
public class EnvironmentRelatedEntityNotAvailableException extends EnvironmentServiceException
{
    public EnvironmentRelatedEntityNotAvailableException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
