/*
 * Environment error for an entity, related to the requested one, that could not be obtained. It
 * carries both a message and a cause.
 */
package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

public class EnvironmentRelatedEntityNotAvailableException extends EnvironmentServiceException
{
    public EnvironmentRelatedEntityNotAvailableException(final String message, final Exception cause)
    {
        super(message, cause);
    }
}
