/*
 * Static helper that turns any exception from a teams API call into one of the four checked
 * exception types that the bridges declare.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.common;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;

public final class ExceptionHandler
{
    /**
     * Private constructor; the class is used only through its static method.
     */
    private ExceptionHandler()
    {
    }

    // Always throws; the type parameter lets callers write "return handleException(e);".
    public static <T> T handleException(final Exception e) throws TeamManagementException,
            TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        // The plugin's own four types are rethrown unchanged, and checked first, so an exception
        // that was already translated is not wrapped a second time.
        if (e instanceof PluginNotAvailableException)
        {
            throw (PluginNotAvailableException) e;
        }
        if (e instanceof TeamManagementException)
        {
            throw (TeamManagementException) e;
        }
        if (e instanceof TeamManagementEntityNotAvailableException)
        {
            throw (TeamManagementEntityNotAvailableException) e;
        }
        if (e instanceof RelatedEntityNotAvailableException)
        {
            throw (RelatedEntityNotAvailableException) e;
        }
        // The teams API types share simple names with the plugin's types, so full names are needed
        // here. Each is wrapped with the original as its cause: a teams API
        // RelatedEntityNotAvailableException, for example, becomes the plugin's
        // RelatedEntityNotAvailableException.
        if (e instanceof com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException)
        {
            throw new TeamManagementEntityNotAvailableException(e);
        }
        if (e instanceof com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException)
        {
            throw new RelatedEntityNotAvailableException(e);
        }
        // Anything else, including an unchecked exception passed in, ends as a
        // TeamManagementException with e as its cause.
        throw new TeamManagementException(e);
    }
}
