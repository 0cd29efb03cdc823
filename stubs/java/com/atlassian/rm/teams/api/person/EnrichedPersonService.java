/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available):
 * persons with their Jira user, absences and abilities.
 */
package com.atlassian.rm.teams.api.person;

import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

public interface EnrichedPersonService extends PersonService
{
    Optional<Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPerson(long id);

    ImmutableMap<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPersons(Set<Long> ids);
}
