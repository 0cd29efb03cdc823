/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * person's description with absences, abilities (skills) and start and end date (epoch millis).
 */
package com.atlassian.rm.teams.api.person;

import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;

import java.util.List;
import java.util.Optional;

public interface FullPersonDescription<U> extends GeneralPersonDescription<U>
{
    List<PersonAbsence> getAbsences();

    List<Ability> getAbilities();

    Optional<Long> getStartDate();

    Optional<Long> getEndDate();
}
