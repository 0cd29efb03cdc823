/*
 * create validates the hours and is the only way to build one; it then keeps an immutable copy
 * sorted by DayOfWeek, so later changes to the caller's map are not seen. The lookups all read
 * that copy.
 */
package com.atlassian.rm.jpo.core.plan.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.collect.ImmutableSortedMap;

import java.time.DayOfWeek;
import java.util.Map;
import java.util.Optional;

/**
 * The working days of a plan's week and the hours of work on each of them. A day that is not
 * listed is not a working day.
 */
public final class WeekdayConfiguration
{
    private final ImmutableSortedMap<DayOfWeek, Double> workingHours;

    private WeekdayConfiguration(final Map<DayOfWeek, Double> workingHours)
    {
        // Guava's copyOf sorts in DayOfWeek order, Monday to Sunday, and rejects null keys with a
        // NullPointerException.
        this.workingHours = ImmutableSortedMap.copyOf(workingHours);
    }

    /**
     * @param workingHours the hours of work by working day; each must be more than 0 and at most 24
     */
    public static WeekdayConfiguration create(final Map<DayOfWeek, Double> workingHours) throws DataValidationException
    {
        for (Map.Entry<DayOfWeek, Double> entry : workingHours.entrySet())
        {
            // The null check comes first so that unboxing can't throw. For example, 0 and 25 are
            // rejected while 0.5 and 24 are accepted. An empty map passes and gives a week with no
            // working days.
            if (entry.getValue() == null || entry.getValue() <= 0 || entry.getValue() > 24)
            {
                throw new DataValidationException("Invalid working hours for " + entry.getKey() + ": " + entry.getValue());
            }
        }
        return new WeekdayConfiguration(workingHours);
    }

    /**
     * @return the hours of work by working day, Monday first
     */
    public ImmutableSortedMap<DayOfWeek, Double> getWorkingHours()
    {
        return workingHours;
    }

    public boolean isWorkingDay(final DayOfWeek day)
    {
        return workingHours.containsKey(day);
    }

    public Optional<Double> getHours(final DayOfWeek day)
    {
        return Optional.ofNullable(workingHours.get(day));
    }
}
