/*
 * Immutable JiraUser built from five strings. The title, user id and username pass through
 * Validation.notNull, which declares DataValidationException. The email and avatar URL are stored
 * as given, so callers of getEmail and getAvatarUrl must allow for null.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

public class DefaultJiraUser implements JiraUser
{
    private final String title;
    private final String email;
    private final String avatarUrl;
    private final String jiraUserId;
    private final String jiraUsername;

    public DefaultJiraUser(final String title, final String email, final String avatarUrl, final String jiraUserId,
                           final String jiraUsername) throws DataValidationException
    {
        this.title = Validation.notNull(title);
        // Not checked, unlike title and the two ids, so a null email or avatar URL passes through
        // to the getters.
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.jiraUserId = Validation.notNull(jiraUserId);
        this.jiraUsername = Validation.notNull(jiraUsername);
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    @Override
    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public String getJiraUserId()
    {
        return jiraUserId;
    }

    @Override
    public String getJiraUsername()
    {
        return jiraUsername;
    }
}
