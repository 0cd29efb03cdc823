/*
 * Stand-in for Jira (the host application): the plugin permissions its administrators granted.
 * Each user of the seed lists the plugin permissions they hold; any logged-in, active user has
 * basic access.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.permissions.EnvironmentPluginPermissionsService;
import com.atlassian.rm.common.env.permissions.PluginPermission;

import java.util.EnumSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryPluginPermissionsService")
public class InMemoryPluginPermissionsService implements EnvironmentPluginPermissionsService
{
    private final InMemoryJira jira;
    private final InMemoryAuthenticationContextService authenticationContext;

    @Autowired
    public InMemoryPluginPermissionsService(final InMemoryJira jira,
                                            final InMemoryAuthenticationContextService authenticationContext)
    {
        this.jira = jira;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public boolean check(final PluginPermission.Condition condition)
    {
        return jira.locked(d ->
        {
            final JiraData.User user = authenticationContext.currentUser(d);
            if (user == null)
            {
                return false;
            }
            return condition.getAlternatives().isEmpty() || condition.isMetBy(permissionsOf(user));
        });
    }

    @Override
    public boolean isHostAdministrator()
    {
        return jira.locked(d ->
        {
            final JiraData.User user = authenticationContext.currentUser(d);
            return user != null && user.jiraAdmin;
        });
    }

    private static Set<PluginPermission> permissionsOf(final JiraData.User user)
    {
        final Set<PluginPermission> permissions = EnumSet.noneOf(PluginPermission.class);
        for (String name : user.pluginPermissions)
        {
            permissions.add(PluginPermission.valueOf(name));
        }
        return permissions;
    }
}
