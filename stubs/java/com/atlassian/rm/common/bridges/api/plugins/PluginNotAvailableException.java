/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the other
 * plugin, or the service asked of it, is not available.
 */
package com.atlassian.rm.common.bridges.api.plugins;

public class PluginNotAvailableException extends Exception
{
    public PluginNotAvailableException(final String message)
    {
        super(message);
    }
}
