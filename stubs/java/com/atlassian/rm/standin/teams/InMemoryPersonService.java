/*
 * Stand-in for the Team Management plugin (not available): its person service over the in-memory
 * store.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemoryPersonService")
public class InMemoryPersonService implements EnrichedPersonService
{
    private final TeamsStore store;

    @Autowired
    public InMemoryPersonService(final TeamsStore store)
    {
        this.store = store;
    }

    @Override
    public long createPerson(final GeneralPersonDescription<Void> description)
    {
        return store.createPerson(description.getTitle(), description.getAvatarUrl());
    }

    @Override
    public boolean updatePerson(final long id, final GeneralPersonDescription<Void> description)
    {
        return store.updatePerson(id, description.getTitle(), description.getAvatarUrl());
    }

    @Override
    public boolean deletePerson(final long id)
    {
        return store.deletePerson(id);
    }

    @Override
    public Optional<Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPerson(final long id)
    {
        return store.getDeepPerson(id).map(person -> (Person<JiraUser, FullPersonDescription<JiraUser>>) person);
    }

    @Override
    public ImmutableMap<Long, Person<JiraUser, FullPersonDescription<JiraUser>>> getDeepPersons(final Set<Long> ids)
    {
        return ImmutableMap.<Long, Person<JiraUser, FullPersonDescription<JiraUser>>>copyOf(store.getDeepPersons(ids));
    }
}
