/*
 * Stand-in for the Team Management plugin (not available): the Jira user a stored person
 * stands for (the user id is the Jira user key).
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.person.JiraUser;

final class JiraUserRecord implements JiraUser
{
    private final String title;
    private final String email;
    private final String avatarUrl;
    private final String jiraUserId;
    private final String jiraUsername;

    JiraUserRecord(final String title, final String email, final String avatarUrl, final String jiraUserId,
                   final String jiraUsername)
    {
        this.title = TeamsStore.requireText(title, "Jira user title");
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.jiraUserId = TeamsStore.requireText(jiraUserId, "Jira user id");
        this.jiraUsername = TeamsStore.requireText(jiraUsername, "Jira username");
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
