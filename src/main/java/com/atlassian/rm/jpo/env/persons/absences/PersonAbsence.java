package com.atlassian.rm.jpo.env.persons.absences;

import java.util.Optional;

/**
 * A period (epoch millis, both ends included) in which a person does not work.
 */
public interface PersonAbsence
{
    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
