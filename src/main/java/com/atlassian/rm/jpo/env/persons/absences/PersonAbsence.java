/*
 * Read-only absence of a person: an optional title plus start and end values.
 */
package com.atlassian.rm.jpo.env.persons.absences;

import java.util.Optional;

public interface PersonAbsence
{
    Optional<String> getTitle();

    long getStart();

    long getEnd();
}
