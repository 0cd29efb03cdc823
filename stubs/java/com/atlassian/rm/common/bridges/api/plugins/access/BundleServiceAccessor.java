/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): access to one
 * service of another plugin.
 */
package com.atlassian.rm.common.bridges.api.plugins.access;

public interface BundleServiceAccessor<T>
{
    interface ServiceCallback<T, R>
    {
        R apply(T service) throws Exception;
    }

    <R> R perform(ServiceCallback<T, R> callback) throws Exception;
}
