/*
 * Serializable non-working date range, built only by copying a NonWorkingDateRange through
 * TO_GSON_NON_WORKING_DATE_RANGE.
 */
package com.atlassian.rm.jpo.rest.service.nonworkingdays;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * The dates are epoch milliseconds of the first and last day.
 */
public class GsonNonWorkingDateRange implements GsonEntity
{
    @Expose
    @Nullable
    private Long id;

    @Expose
    private Long startDate;

    @Expose
    private Long endDate;

    @Deprecated // for Gson
    private GsonNonWorkingDateRange()
    {
    }

    private GsonNonWorkingDateRange(final NonWorkingDateRange range)
    {
        // A range that has no id writes id as null. The start and end dates are copied as given.
        this.id = range.getId().orElse(null);
        this.startDate = range.getStartDate();
        this.endDate = range.getEndDate();
    }

    /**
     * Points at the private copying constructor, which is the only way to build an instance
     * outside Gson.
     */
    public static final Function<NonWorkingDateRange, GsonNonWorkingDateRange> TO_GSON_NON_WORKING_DATE_RANGE =
            GsonNonWorkingDateRange::new;
}
