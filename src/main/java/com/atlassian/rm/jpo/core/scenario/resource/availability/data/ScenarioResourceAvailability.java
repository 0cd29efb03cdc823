/*
 * Holds one availability period of a resource: the weekly hours, an optional title, and a start
 * and end stored as longs. The constructor rejects bad values, and the fields are final. Equality
 * compares all four fields, so lists of these values can be compared element by element.
 */
package com.atlassian.rm.jpo.core.scenario.resource.availability.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Objects;
import java.util.Optional;

public final class ScenarioResourceAvailability
{
    private final double weeklyHours;
    private final Optional<String> title;
    private final long start;
    private final long end;

    public ScenarioResourceAvailability(final double weeklyHours, final Optional<String> title,
                                        final long start, final long end) throws DataValidationException
    {
        // Zero hours are accepted. Only values below zero are rejected.
        if (weeklyHours < 0)
        {
            throw new DataValidationException("weekly hours of an availability must not be negative");
        }
        // A start equal to the end is allowed. For example, start 100 with end 100 passes, while
        // start 100 with end 99 throws.
        if (end < start)
        {
            throw new DataValidationException("an availability must not end before it starts");
        }
        this.weeklyHours = weeklyHours;
        // An absent title must be passed as Optional.empty(), never as null.
        this.title = Validation.notNull(title);
        this.start = start;
        this.end = end;
    }

    public double getWeeklyHours()
    {
        return weeklyHours;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public long getStart()
    {
        return start;
    }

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
        if (!(o instanceof ScenarioResourceAvailability))
        {
            return false;
        }
        final ScenarioResourceAvailability that = (ScenarioResourceAvailability) o;
        // Double.compare agrees with Double.equals, which Objects.hash uses on the boxed value, so
        // equals and hashCode stay consistent. For example, 0.0 and -0.0 are unequal under both.
        return Double.compare(weeklyHours, that.weeklyHours) == 0 && start == that.start && end == that.end
                && title.equals(that.title);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(weeklyHours, title, start, end);
    }
}
