/*
 * Answers the checks of the dependency settings page. Readiness and dependency checks are passed
 * on to the shared ViewPreflightChecksComponent. Authorization needs the current user to be a host
 * administrator and asks no plan permission. The three checks are independent, so the caller
 * decides the order in which it asks them.
 */
package com.atlassian.rm.jpo.plugin.views.dependencysettings.view;

import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.jpo.plugin.views.common.authorization.ViewPreflightChecksComponent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The checks of the dependency settings page, an administration page: the plugin is ready, its
 * dependencies are there, and the current user administers Jira.
 */
@Component("com.atlassian.rm.jpo.plugin.views.dependencysettings.view.DependencySettingsViewComponent")
public class DependencySettingsViewComponent
{
    private final ViewPreflightChecksComponent viewPreflightChecksComponent;
    private final EnvironmentPluginPermissionsService pluginPermissionsService;

    @Autowired
    public DependencySettingsViewComponent(final ViewPreflightChecksComponent viewPreflightChecksComponent,
                                           final EnvironmentPluginPermissionsService pluginPermissionsService)
    {
        this.viewPreflightChecksComponent = viewPreflightChecksComponent;
        this.pluginPermissionsService = pluginPermissionsService;
    }

    public boolean isReady()
    {
        return viewPreflightChecksComponent.isReady();
    }

    public boolean areDependenciesSatisfied()
    {
        return viewPreflightChecksComponent.areDependenciesSatisfied();
    }

    public boolean isAuthorized()
    {
        // Access depends only on host administrator status; no plan or project permission is
        // consulted.
        return pluginPermissionsService.isHostAdministrator();
    }
}
