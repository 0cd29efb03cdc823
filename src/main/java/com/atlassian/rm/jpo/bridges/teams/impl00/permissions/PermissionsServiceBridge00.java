/*
 * Spring component that exposes the teams plugin's PermissionsService to callers of
 * PermissionsServiceBridge. The single getter builds a new accessor from the injected provider
 * each time and returns the service object that perform hands to its lambda. It handles no
 * exceptions, so failures in obtaining or reaching the service propagate as declared.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.permissions;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.jpo.bridges.teams.api.permissions.PermissionsServiceBridge;
import com.atlassian.rm.teams.api.permissions.PermissionsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.teams.impl00.permissions.PermissionsServiceBridge00")
@SupportedVersions(all = true)
public class PermissionsServiceBridge00 implements PermissionsServiceBridge {

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public PermissionsServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider) {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public PermissionsService getPermissionsService() throws Exception {
        final BundleServiceAccessor<PermissionsService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(PermissionsService.class);

        // The identity lambda hands out the service reference, and the caller then uses it beyond
        // the perform call.
        return serviceAccessor.perform(permissionsService -> {
            return permissionsService;
        });
    }

}
