package com.atlassian.rm.jpo.rest.service.nonworkingdays;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

/**
 * A non-working date range of a plan; the dates are epoch milliseconds of its first and last day.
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

    public GsonNonWorkingDateRange(@Nullable final Long id, final Long startDate, final Long endDate)
    {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public static final Function<NonWorkingDateRange, GsonNonWorkingDateRange> TO_GSON_NON_WORKING_DATE_RANGE = range ->
            new GsonNonWorkingDateRange(range.getId().orElse(null), range.getStartDate(), range.getEndDate());
}
