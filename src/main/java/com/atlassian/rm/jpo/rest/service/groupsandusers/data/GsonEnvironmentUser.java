/*
 * Turns a User into JSON with key, username, display name, email, avatar URL and active flag.
 * Outside Gson, instances come only from TRANSFORMATION, which wraps the private factory.
 */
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

    private static GsonEnvironmentUser from(final User user)
    {
        final GsonEnvironmentUser gson = new GsonEnvironmentUser();
        gson.key = user.getKey();
        gson.username = user.getUsername();
        gson.displayName = user.getDisplayName();
        gson.email = user.getEmail();
        // Users without an avatar get null here.
        gson.avatarUrl = user.getAvatarUrl().orElse(null);
        // Primitive, so the active flag is never null.
        gson.active = user.isActive();
        return gson;
    }
}
