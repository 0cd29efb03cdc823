/*
 * Immutable ResourceAvailability whose constructor rejects a start after the end and a null title.
 * It compares by value, so duplicates collapse in sets.
 */
package com.atlassian.rm.jpo.env.resources;

import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.Optional;

// Its callers convert validated data and cannot handle a checked exception.
public class DefaultResourceAvailability implements ResourceAvailability
{
    private final double weeklyHours;
    private final Optional<String> title;
    private final long start;
    private final long end;

    public DefaultResourceAvailability(final double weeklyHours, final Optional<String> title, final long start,
                                       final long end)
    {
        // This check runs before the title check, so bad dates raise IllegalArgumentException even
        // when the title is also null. Equal start and end, a zero-length span, is allowed.
        Preconditions.checkArgument(start <= end, "Start date must not be greater than end date.");
        this.weeklyHours = weeklyHours;
        this.title = Objects.requireNonNull(title);
        this.start = start;
        this.end = end;
    }

    @Override
    public double getWeeklyHours()
    {
        return weeklyHours;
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

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DefaultResourceAvailability))
        {
            return false;
        }
        final DefaultResourceAvailability that = (DefaultResourceAvailability) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches how Objects.hash boxes the double, so equal objects always share a hash code.
        return Double.compare(weeklyHours, that.weeklyHours) == 0 && start == that.start && end == that.end
                && title.equals(that.title);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(weeklyHours, title, start, end);
    }
}
