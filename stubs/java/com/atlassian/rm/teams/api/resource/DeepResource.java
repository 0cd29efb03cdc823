/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * team membership (resource) with its person. U is the Jira user type, R the resource description,
 * P the person description.
 */
package com.atlassian.rm.teams.api.resource;

import com.atlassian.rm.teams.api.person.Person;

public interface DeepResource<U, R, P>
{
    long getId();

    Person<U, P> getPerson();

    R getDescription();
}
