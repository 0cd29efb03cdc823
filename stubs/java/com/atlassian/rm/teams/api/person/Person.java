/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * person with a description of type D; U is the Jira user type.
 */
package com.atlassian.rm.teams.api.person;

public interface Person<U, D>
{
    long getId();

    D getDescription();
}
