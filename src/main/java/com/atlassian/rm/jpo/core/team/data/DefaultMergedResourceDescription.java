/*
 * One side of a merged resource: weekly hours, join and leave dates, and availabilities. Each is
 * wrapped in a ValueField so it can be undefined or carry a value, and all four are checked with
 * Validation.notNull.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.List;

public class DefaultMergedResourceDescription implements MergedResourceDescription
{
    private final ValueField<Double> weeklyHours;
    private final ValueField<Long> joinDate;
    private final ValueField<Long> leaveDate;
    /**
     * The whole availability list is one ValueField, so a side either defines the full list or
     * leaves it undefined; this class does not merge it entry by entry.
     */
    private final ValueField<List<ResourceAvailability>> availabilities;

    /**
     * All four fields are positional. Join and leave dates share the type Long, so swapping them
     * still compiles.
     */
    public DefaultMergedResourceDescription(final ValueField<Double> weeklyHours,
                                            final ValueField<Long> joinDate,
                                            final ValueField<Long> leaveDate,
                                            final ValueField<List<ResourceAvailability>> availabilities)
            throws DataValidationException
    {
        this.weeklyHours = Validation.notNull(weeklyHours);
        this.joinDate = Validation.notNull(joinDate);
        this.leaveDate = Validation.notNull(leaveDate);
        this.availabilities = Validation.notNull(availabilities);
    }

    @Override
    public ValueField<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public ValueField<Long> getJoinDate()
    {
        return joinDate;
    }

    @Override
    public ValueField<Long> getLeaveDate()
    {
        return leaveDate;
    }

    @Override
    public ValueField<List<ResourceAvailability>> getAvailabilities()
    {
        return availabilities;
    }
}
