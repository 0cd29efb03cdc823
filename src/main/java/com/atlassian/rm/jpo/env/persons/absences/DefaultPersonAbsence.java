/*
 * Immutable PersonAbsence holding an optional title and start and end values.
 */
package com.atlassian.rm.jpo.env.persons.absences;

import java.util.Objects;
import java.util.Optional;

// Built inside stream mappings, where no checked exception can be thrown.
public class DefaultPersonAbsence implements PersonAbsence
{
    private final Optional<String> title;
    private final long start;
    private final long end;

    public DefaultPersonAbsence(final Optional<String> title, final long start, final long end)
    {
        // A null title Optional throws NullPointerException. Start and end are not compared, so an
        // end before the start is accepted.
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
