/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): a
 * period (epoch millis, both ends included) in which a person does not work.
 */
package com.atlassian.rm.teams.api.person.absence;

import java.util.Optional;

public interface PersonAbsence
{
    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
