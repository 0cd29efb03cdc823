package com.atlassian.rm.jpo.rest.service.groupsandusers.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.env.user.User;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonEnvironmentUser implements GsonEntity
{
    public static final Function<User, GsonEnvironmentUser> TRANSFORMATION = GsonEnvironmentUser::from;

    @Expose
    private String key;

    @Expose
    private String username;

    @Expose
    private String displayName;

    @Expose
    private String email;

    @Expose
    @Nullable
    private String avatarUrl;

    @Expose
    private boolean active;

    private GsonEnvironmentUser()
    {
        /* for Gson */
    }

    private GsonEnvironmentUser(final String key, final String username, final String displayName,
                                final String email, @Nullable final String avatarUrl, final boolean active)
    {
        this.key = key;
        this.username = username;
        this.displayName = displayName;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.active = active;
    }

    private static GsonEnvironmentUser from(final User user)
    {
        return new GsonEnvironmentUser(user.getKey(), user.getUsername(), user.getDisplayName(), user.getEmail(),
                user.getAvatarUrl().orElse(null), user.isActive());
    }
}
