/*
 * Stand-in for the Team Management plugin (not available): a snapshot of a stored person with
 * their abilities, as the plugin's API hands it out; it is its own full description.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

final class DeepPersonView implements Person<JiraUser, FullPersonDescription<JiraUser>>, FullPersonDescription<JiraUser>
{
    private final PersonRecord person;
    private final List<Ability> abilities;

    DeepPersonView(final PersonRecord person, final List<AbilityRecord> abilities)
    {
        this.person = person;
        this.abilities = ImmutableList.<Ability>copyOf(abilities);
    }

    @Override
    public long getId()
    {
        return person.getId();
    }

    @Override
    public FullPersonDescription<JiraUser> getDescription()
    {
        return this;
    }

    @Override
    public Optional<String> getTitle()
    {
        return person.getTitle();
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return person.getAvatarUrl();
    }

    @Override
    public Optional<JiraUser> getJiraUser()
    {
        return person.getJiraUser().map(user -> (JiraUser) user);
    }

    @Override
    public List<PersonAbsence> getAbsences()
    {
        return ImmutableList.<PersonAbsence>copyOf(person.getAbsences());
    }

    @Override
    public List<Ability> getAbilities()
    {
        return abilities;
    }

    @Override
    public Optional<Long> getStartDate()
    {
        return person.getStartDate();
    }

    @Override
    public Optional<Long> getEndDate()
    {
        return person.getEndDate();
    }
}
