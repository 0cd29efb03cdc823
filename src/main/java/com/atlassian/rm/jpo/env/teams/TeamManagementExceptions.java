package com.atlassian.rm.jpo.env.teams;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;

/**
 * Translates the failures of team-management bridge calls into environment exceptions, for the
 * environment services that use the person and ability bridges.
 */
public final class TeamManagementExceptions
{
    private TeamManagementExceptions()
    {
    }

    /**
     * An unavailable plugin becomes EnvironmentTeamManagementNotAvailableException, a missing entity
     * EnvironmentEntityNotFoundException, a missing related entity
     * EnvironmentRelatedEntityNotAvailableException and anything else EnvironmentServiceException.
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
            return new EnvironmentRelatedEntityNotAvailableException(e.getMessage(), e);
        }
        return new EnvironmentServiceException(e);
    }
}
