/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): checks, before
 * a data provider runs, that the current user may see its data. A provider marked with
 * EnvironmentPermissions needs a logged-in user of the host.
 */
package com.atlassian.rm.common.plugin.views.common.data.common;

import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.rest.permissions.EnvironmentPermissions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.plugin.views.common.data.common.DataProviderPermissionsChecker")
public class DataProviderPermissionsChecker
{
    public static class PermissionsException extends Exception
    {
        public PermissionsException(final String message)
        {
            super(message);
        }
    }

    private final EnvironmentAuthenticationContextService authenticationContextService;

    @Autowired
    public DataProviderPermissionsChecker(final EnvironmentAuthenticationContextService authenticationContextService)
    {
        this.authenticationContextService = authenticationContextService;
    }

    public void check(final GsonDataProvider<?> provider) throws PermissionsException
    {
        if (provider.getClass().isAnnotationPresent(EnvironmentPermissions.class)
                && authenticationContextService.getCurrentUserKey() == null)
        {
            throw new PermissionsException("permissionviolation");
        }
    }
}
