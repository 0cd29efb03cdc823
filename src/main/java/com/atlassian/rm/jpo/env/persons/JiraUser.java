package com.atlassian.rm.jpo.env.persons;

/**
 * The Jira user a person stands for. The user id is the Jira user key.
 */
public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    String getJiraUserId();

    String getJiraUsername();
}
