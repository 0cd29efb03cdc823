/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): finds the
 * services of other plugins. In the host example all plugins share one Spring context, so a service
 * is the bean of the requested type there.
 */
package com.atlassian.rm.common.bridges.api.plugins.access;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider")
public class BundleServiceAccessorProvider
{
    private final ApplicationContext applicationContext;

    @Autowired
    public BundleServiceAccessorProvider(final ApplicationContext applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    public <T> BundleServiceAccessor<T> createServiceAccessor(final Class<T> serviceType) throws PluginNotAvailableException
    {
        final T service;
        try
        {
            service = applicationContext.getBean(serviceType);
        }
        catch (BeansException e)
        {
            throw new PluginNotAvailableException("No service " + serviceType.getName() + " is available: " + e.getMessage());
        }
        return new BundleServiceAccessor<T>()
        {
            @Override
            public <R> R perform(final ServiceCallback<T, R> callback) throws Exception
            {
                return callback.apply(service);
            }

            @Override
            public String toString()
            {
                return "BundleServiceAccessor{" + serviceType.getName() + "}";
            }
        };
    }
}
