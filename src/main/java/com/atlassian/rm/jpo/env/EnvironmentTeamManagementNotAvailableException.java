package com.atlassian.rm.jpo.env;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The team management of the environment (the Teams plugin) cannot be reached.
 */
public class EnvironmentTeamManagementNotAvailableException extends EnvironmentServiceException
{
    public EnvironmentTeamManagementNotAvailableException(final Exception cause)
    {
        super(cause);
    }
}
