/*
 * Read-only view of the Jira account linked to a person.
 */
package com.atlassian.rm.jpo.env.persons;

public interface JiraUser
{
    String getTitle();

    String getEmail();

    String getAvatarUrl();

    String getJiraUserId();

    String getJiraUsername();
}
