/*
 * Immutable sprint of a board, with a state, optional start, end and completion times and an
 * optional goal, plus an overlap test against another sprint. Identity is the sprint id alone, so
 * two copies with different names or dates are equal.
 */
package com.atlassian.rm.jpo.env.sprints;

import java.util.Optional;

import org.joda.time.DateTime;

public final class EnvironmentAgileSprint
{
    public enum State
    {
        FUTURE,
        ACTIVE,
        CLOSED
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds; the 24L makes the product long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final long id;
    private final long boardId;
    private final String name;
    private final State state;
    private final Optional<DateTime> startDateTime;
    private final Optional<DateTime> endDateTime;
    private final Optional<DateTime> completeDateTime;
    private final Optional<String> goal;

    public EnvironmentAgileSprint(final long id, final long boardId, final String name, final State state,
                                  final Optional<DateTime> startDateTime, final Optional<DateTime> endDateTime,
                                  final Optional<DateTime> completeDateTime, final Optional<String> goal)
    {
        this.id = id;
        this.boardId = boardId;
        this.name = name;
        this.state = state;
        // Optionals are stored without a null check. Passing null instead of Optional.empty()
        // makes the overlap test throw NullPointerException.
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.completeDateTime = completeDateTime;
        this.goal = goal;
    }

    public long getId()
    {
        return id;
    }

    public long getBoardId()
    {
        return boardId;
    }

    public String getName()
    {
        return name;
    }

    public State getState()
    {
        return state;
    }

    public Optional<DateTime> getStartDateTime()
    {
        return startDateTime;
    }

    public Optional<DateTime> getEndDateTime()
    {
        return endDateTime;
    }

    public Optional<DateTime> getCompleteDateTime()
    {
        return completeDateTime;
    }

    public Optional<String> getGoal()
    {
        return goal;
    }

    /**
     * True if both sprints have a start and an end and their time spans share more than one day.
     * Sprints without dates never overlap.
     */
    public boolean isOverlappingMoreThanOneDay(final EnvironmentAgileSprint other)
    {
        if (!startDateTime.isPresent() || !endDateTime.isPresent()
            || !other.startDateTime.isPresent() || !other.endDateTime.isPresent())
        {
            return false;
        }
        // The overlap runs from the later start to the earlier end. For spans of 0–10 days and
        // 9–20 days it runs from day 9 to day 10, exactly 86,400,000 ms, which is not greater than
        // one day, so the result is false. Disjoint spans give a negative difference and also
        // return false.
        final long overlapStart = Math.max(startDateTime.get().getMillis(), other.startDateTime.get().getMillis());
        final long overlapEnd = Math.min(endDateTime.get().getMillis(), other.endDateTime.get().getMillis());
        return overlapEnd - overlapStart > ONE_DAY_MILLIS;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Only the id is compared, which keeps equals consistent with hashCode; state and dates
        // play no part.
        return o instanceof EnvironmentAgileSprint && id == ((EnvironmentAgileSprint) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }
}
