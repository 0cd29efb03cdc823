/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): finds the host's
 * users and groups whose names contain a query.
 */
package com.atlassian.rm.common.core.groupsandusers;

import com.atlassian.rm.common.env.user.User;

import java.util.List;

public interface UsersAndGroupsQueryService
{
    List<User> findUsers(String query, int maxResults) throws Exception;

    List<String> findGroups(String query, int maxResults) throws Exception;
}
