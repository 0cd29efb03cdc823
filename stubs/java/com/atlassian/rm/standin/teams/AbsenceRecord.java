/*
 * Stand-in for the Team Management plugin (not available): an absence of a stored person
 * (epoch millis, both ends included).
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.person.absence.PersonAbsence;

import java.util.Objects;
import java.util.Optional;

final class AbsenceRecord implements PersonAbsence
{
    private final Optional<String> title;
    private final long start;
    private final long end;

    AbsenceRecord(final Optional<String> title, final long start, final long end)
    {
        TeamsStore.requireOrdered(start, end);
        this.title = Objects.requireNonNull(title);
        this.start = start;
        this.end = end;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    @Override
    public long getStart()
    {
        return start;
    }

    @Override
    public long getEnd()
    {
        return end;
    }
}
