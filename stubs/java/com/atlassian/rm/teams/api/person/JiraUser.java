/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * Jira user a person stands for. The user id is the Jira user key.
 */
package com.atlassian.rm.teams.api.person;

public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    String getJiraUserId();

    String getJiraUsername();
}
