/*
 * Immutable value holding a weekly-hours figure, an optional title and a start/end range as longs.
 * The constructor checks the three numbers with Validation.notNull and rejects a range whose start
 * lies after its end; the getters return the stored fields.
 */
package com.atlassian.rm.jpo.bridges.teams.api.resources.availability;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

import javax.annotation.Nullable;

public class DefaultResourceAvailability implements ResourceAvailability
{
    public final double weeklyHours;
    public final Optional<String> title;
    public final long start;
    public final long end;

    public DefaultResourceAvailability(Double weeklyHours, @Nullable String title, Long start, Long end)
            throws DataValidationException
    {
        this.weeklyHours = Validation.notNull(weeklyHours);
        this.title = Optional.ofNullable(title);
        this.start = Validation.notNull(start);
        this.end = Validation.notNull(end);
        // Equal bounds pass, so start 100 and end 100 is accepted, while start 100 and end 50
        // throws. The check runs after the fields are set, but the throw still leaves no object
        // behind.
        if(start > end)
        {
            throw new DataValidationException("Start date must not be greater than end date.");
        }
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
}
