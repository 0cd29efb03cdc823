/*
 * Stand-in for Jira (the host application): its user and group directory.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.core.groupsandusers.UsersAndGroupsQueryService;
import com.atlassian.rm.common.env.user.EnvironmentUserService;
import com.atlassian.rm.common.env.user.User;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryUserService")
public class InMemoryUserService implements EnvironmentUserService, UsersAndGroupsQueryService
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryUserService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public Map<String, User> getUsers(final Collection<String> userKeys)
    {
        return jira.locked(d ->
        {
            final Map<String, User> users = new LinkedHashMap<>();
            for (String key : userKeys)
            {
                final JiraData.User user = key == null ? null : d.user(key);
                if (user != null)
                {
                    users.put(user.key, new JiraUser(user));
                }
            }
            return users;
        });
    }

    /**
     * Active users whose user name, display name or e-mail starts with the query (ignoring case),
     * ordered by display name.
     */
    @Override
    public List<User> findUsers(final String query, final int maxResults)
    {
        final String needle = normalize(query);
        return jira.locked(d -> d.users.stream()
            .filter(user -> user.active && (matches(user.username, needle) || matches(user.displayName, needle)
                || matches(user.email, needle)))
            .map(JiraUser::new)
            .sorted(Comparator.comparing(User::getDisplayName, String.CASE_INSENSITIVE_ORDER))
            .limit(Math.max(0, maxResults))
            .collect(Collectors.toList()));
    }

    /**
     * The seed's groups whose name starts with the query (ignoring case), ordered by name.
     */
    @Override
    public List<String> findGroups(final String query, final int maxResults)
    {
        final String needle = normalize(query);
        return jira.locked(d -> d.groups.stream()
            .filter(group -> matches(group, needle))
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .limit(Math.max(0, maxResults))
            .collect(Collectors.toList()));
    }

    private static String normalize(final String query)
    {
        return query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean matches(final String text, final String needle)
    {
        return text != null && text.toLowerCase(Locale.ROOT).startsWith(needle);
    }
}
