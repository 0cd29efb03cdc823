/*
 * Stand-in for Jira (the host application): the users and groups permissions are given to.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.permissions.EnvironmentPermissionHolderService;
import com.atlassian.rm.jpo.env.permissions.PermissionHolder;
import com.atlassian.rm.jpo.env.permissions.PermissionHolderType;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryPermissionHolderService")
public class InMemoryPermissionHolderService implements EnvironmentPermissionHolderService
{
    private final InMemoryJira jira;
    private final InMemoryAuthenticationContextService authenticationContext;

    @Autowired
    public InMemoryPermissionHolderService(final InMemoryJira jira,
                                           final InMemoryAuthenticationContextService authenticationContext)
    {
        this.jira = jira;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public Optional<PermissionHolder> getPrimaryActivePermissionHolder()
    {
        return Optional.ofNullable(authenticationContext.getCurrentUserKey())
            .map(key -> new PermissionHolder(PermissionHolderType.USER, key));
    }

    @Override
    public boolean isCurrentUserHolder(final PermissionHolder holder)
    {
        return jira.locked(d ->
        {
            final JiraData.User user = authenticationContext.currentUser(d);
            if (user == null)
            {
                return false;
            }
            return holder.getType() == PermissionHolderType.USER
                ? user.key.equals(holder.getKey())
                : user.groups.contains(holder.getKey());
        });
    }
}
