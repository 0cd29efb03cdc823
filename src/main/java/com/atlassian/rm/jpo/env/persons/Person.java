/*
 * Read-only view of a person: an id, optional title and avatar, an optional linked Jira user,
 * absences, abilities, and optional start and end values.
 */
package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.absences.PersonAbsence;

import java.util.List;
import java.util.Optional;

public interface Person
{
    long getId();

    Optional<String> getTitle();

    Optional<String> getAvatarUrl();

    Optional<JiraUser> getJiraUser();

    List<PersonAbsence> getAbsences();

    List<Ability> getAbilities();

    Optional<Long> getStartDate();

    Optional<Long> getEndDate();
}
