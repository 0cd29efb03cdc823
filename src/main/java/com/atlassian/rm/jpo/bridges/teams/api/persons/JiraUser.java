/*
 * Read-only view of a Jira user's title, email, avatar URL, user id and username.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    String getJiraUserId();

    String getJiraUsername();
}
