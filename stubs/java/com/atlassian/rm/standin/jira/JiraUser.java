/*
 * Stand-in for Jira (the host application): a snapshot of one of its users.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.user.User;

import java.util.Optional;

final class JiraUser implements User
{
    private final String key;
    private final String username;
    private final String displayName;
    private final String email;
    private final Optional<String> avatarUrl;
    private final boolean active;

    JiraUser(final JiraData.User user)
    {
        this.key = user.key;
        this.username = user.username != null ? user.username : user.key;
        this.displayName = user.displayName != null ? user.displayName : this.username;
        this.email = user.email != null ? user.email : "";
        this.avatarUrl = Optional.ofNullable(user.avatarUrl);
        this.active = user.active;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public String getUsername()
    {
        return username;
    }

    @Override
    public String getDisplayName()
    {
        return displayName;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public boolean isActive()
    {
        return active;
    }
}
