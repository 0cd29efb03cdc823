/*
 * An immutable value for one range of non-working days in a plan, checked on construction so that
 * a start after the end can never be held.
 */
package com.atlassian.rm.jpo.core.nonworkingdays.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Objects;
import java.util.Optional;

/**
 * Both ends are epoch milliseconds of the first and last day; the id is set once it is stored.
 */
public final class NonWorkingDateRange
{
    private final Optional<Long> id;
    private final long planId;
    private final long startDate;
    private final long endDate;

    public NonWorkingDateRange(final Optional<Long> id, final long planId, final long startDate, final long endDate)
            throws DataValidationException
    {
        // Equal ends are allowed and make a one-day range; start 1000 with end 1000 passes, while
        // start 2000 with end 1000 throws.
        if (startDate > endDate)
        {
            throw new DataValidationException("The start of a non-working date range must not be after its end");
        }
        // An empty Optional marks a range not yet stored. The persistence update calls get on it,
        // so only stored ranges can be updated.
        this.id = Validation.notNull(id);
        this.planId = planId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Optional<Long> getId()
    {
        return id;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getStartDate()
    {
        return startDate;
    }

    public long getEndDate()
    {
        return endDate;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof NonWorkingDateRange))
        {
            return false;
        }
        final NonWorkingDateRange other = (NonWorkingDateRange) o;
        // The id takes part, so a stored range and an unstored one with the same plan and dates
        // are not equal.
        return id.equals(other.id) && planId == other.planId && startDate == other.startDate && endDate == other.endDate;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, planId, startDate, endDate);
    }
}
