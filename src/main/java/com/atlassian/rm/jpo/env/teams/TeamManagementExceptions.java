/*
 * Translates exceptions thrown by team-management bridge calls into the environment's
 * EnvironmentServiceException family. The private constructor keeps the class a static helper.
 */
package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

public final class TeamManagementExceptions
{
    private TeamManagementExceptions()
    {
    }

    /**
     * The type tests run in order, so an exception that is of more than one listed type takes the
     * first matching mapping. Anything not listed, checked or unchecked, becomes a plain
     * EnvironmentServiceException.
     */
    public static EnvironmentServiceException toEnvironmentException(final Exception e)
    {
        if (e instanceof PluginNotAvailableException)
        {
            return new EnvironmentTeamManagementNotAvailableException(e);
        }
        if (e instanceof TeamManagementEntityNotAvailableException)
        {
            return new EnvironmentEntityNotFoundException(e);
        }
        if (e instanceof RelatedEntityNotAvailableException)
        {
            // Only this mapping passes the message on separately from the exception.
            return new EnvironmentRelatedEntityNotAvailableException(e.getMessage(), e);
        }
        return new EnvironmentServiceException(e);
    }
}
