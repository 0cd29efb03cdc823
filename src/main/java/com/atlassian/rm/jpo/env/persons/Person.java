package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.absences.PersonAbsence;

import java.util.List;
import java.util.Optional;

/**
 * A person of the environment's team management, with Jira user, absences and abilities. Start and
 * end date are epoch millis.
 */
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
