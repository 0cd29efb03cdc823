/*
 * Environment error for when team management cannot be used. It always wraps the exception that
 * caused it.
 */
package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

public class EnvironmentTeamManagementNotAvailableException extends EnvironmentServiceException
{
    public EnvironmentTeamManagementNotAvailableException(final Exception cause)
    {
        super(cause);
    }
}
