/*
 * Combines a login check with a plugin permission check into a single yes or no for page access.
 */
package com.atlassian.rm.jpo.plugin.views.common.authorization;

import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Decides whether the current Jira user may use the plugin's pages at all: someone must be logged
 * in and hold basic access to the plugin.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.authorization.AuthorizationController")
public class AuthorizationController
{
    private final EnvironmentAuthenticationContextService authenticationContextService;
    private final EnvironmentPluginPermissionsService pluginPermissionsService;

    @Autowired
    public AuthorizationController(final EnvironmentAuthenticationContextService authenticationContextService,
                                   final EnvironmentPluginPermissionsService pluginPermissionsService)
    {
        this.authenticationContextService = authenticationContextService;
        this.pluginPermissionsService = pluginPermissionsService;
    }

    public boolean isAuthorized()
    {
        // The && short-circuits, so the permission service is never asked for an anonymous user
        // and the result is false. Both the login and the permission must hold for true.
        return authenticationContextService.getCurrentUserKey() != null
                && pluginPermissionsService.check(PluginPermission.or());
    }
}
