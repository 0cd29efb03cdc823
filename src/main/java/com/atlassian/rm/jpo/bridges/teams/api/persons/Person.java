/*
 * Extends the title and avatar of PersonDescription with an id, an optional Jira user, absences,
 * abilities and optional start and end dates.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;

import java.util.List;
import java.util.Optional;

public interface Person extends PersonDescription
{
    long getId();

    Optional<JiraUser> getJiraUser();

    List<PersonAbsence> getAbsences();

    List<Ability> getAbilities();

    Optional<Long> getStartDate();

    Optional<Long> getEndDate();
}
