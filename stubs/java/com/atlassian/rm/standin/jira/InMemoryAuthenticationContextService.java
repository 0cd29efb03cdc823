/*
 * Stand-in for Jira (the host application): its authentication context. The current user is the
 * user the host set for the current thread (request), else the default user (system property
 * "jpo.user", else the seed's "currentUser"). A key that names no active user means nobody is
 * logged in. Every "current user" decision of the stand-in goes through this class.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;

import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryAuthenticationContextService")
public class InMemoryAuthenticationContextService implements EnvironmentAuthenticationContextService
{
    private final InMemoryJira jira;
    private final ThreadLocal<Optional<String>> requestUser = new ThreadLocal<>();

    @Autowired
    public InMemoryAuthenticationContextService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    /**
     * Makes the user the current user of this thread's request; null means nobody is logged in.
     */
    public void setRequestUser(@Nullable final String userKey)
    {
        requestUser.set(Optional.ofNullable(userKey));
    }

    public void clearRequestUser()
    {
        requestUser.remove();
    }

    @Nullable
    @Override
    public String getCurrentUserKey()
    {
        final Optional<String> override = requestUser.get();
        final String key = override != null ? override.orElse(null) : jira.getDefaultUserKey();
        if (key == null)
        {
            return null;
        }
        return jira.locked(d ->
        {
            final JiraData.User user = d.user(key);
            return user != null && user.active ? user.key : null;
        });
    }

    /**
     * The current user's data; call under the lock of InMemoryJira.
     */
    @Nullable
    JiraData.User currentUser(final JiraData d)
    {
        final String key = getCurrentUserKey();
        return key == null ? null : d.user(key);
    }
}
