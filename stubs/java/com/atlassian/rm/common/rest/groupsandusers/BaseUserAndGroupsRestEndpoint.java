/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the resource
 * that finds the host's users and groups for a picker.
 * POST {"query": ..., "maxResults": n} answers {"users": [...], "groups": [...]}.
 */
package com.atlassian.rm.common.rest.groupsandusers;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.groupsandusers.UsersAndGroupsQueryService;
import com.atlassian.rm.common.env.user.User;
import com.atlassian.rm.common.rest.tools.Responses;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.POST;
import javax.ws.rs.core.Response;

public abstract class BaseUserAndGroupsRestEndpoint
{
    private static final int DEFAULT_MAX_RESULTS = 20;

    public static class GsonUsersAndGroupsQuery implements GsonEntity
    {
        @Expose
        private String query;

        @Expose
        private Integer maxResults;

        @Deprecated
        private GsonUsersAndGroupsQuery()
        {
        }
    }

    static class GsonUser implements GsonEntity
    {
        @Expose
        private final String key;

        @Expose
        private final String name;

        @Expose
        private final String displayName;

        @Expose
        private final String avatarUrl;

        GsonUser(final User user)
        {
            this.key = user.getKey();
            this.name = user.getUsername();
            this.displayName = user.getDisplayName();
            this.avatarUrl = user.getAvatarUrl().orElse(null);
        }
    }

    static class GsonUsersAndGroups implements GsonEntity
    {
        @Expose
        private final List<GsonUser> users;

        @Expose
        private final List<String> groups;

        GsonUsersAndGroups(final List<GsonUser> users, final List<String> groups)
        {
            this.users = users;
            this.groups = groups;
        }
    }

    private final UsersAndGroupsQueryService service;

    protected BaseUserAndGroupsRestEndpoint(final UsersAndGroupsQueryService service)
    {
        this.service = service;
    }

    @POST
    public Response find(final GsonUsersAndGroupsQuery request) throws Exception
    {
        Validation.notNull(request);
        String query = request.query == null ? "" : request.query;
        int maxResults = request.maxResults == null ? DEFAULT_MAX_RESULTS : request.maxResults;
        List<GsonUser> users = service.findUsers(query, maxResults).stream().map(GsonUser::new).collect(Collectors.toList());
        return Responses.ok(new GsonUsersAndGroups(users, service.findGroups(query, maxResults)));
    }
}
