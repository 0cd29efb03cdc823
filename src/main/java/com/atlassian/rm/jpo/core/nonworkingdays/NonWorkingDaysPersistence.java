/*
 * Declares storage of a plan's non-working date ranges, with writes and most reads on a caller's
 * connection. In QueryDslNonWorkingDaysPersistence, set deletes the plan's rows and then adds each
 * range, and every read builds NonWorkingDateRange values with their stored id.
 */
package com.atlassian.rm.jpo.core.nonworkingdays;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Lists are in start order. No permission checks happen here.
 */
public interface NonWorkingDaysPersistence extends CascadingDeletePersistence
{
    /**
     * Replaces rather than merges: all earlier ranges of the plan are removed first, so an empty
     * list clears the plan.
     */
    void set(long planId, List<NonWorkingDateRange> nonWorkingDays, ConnectionAdapter connection) throws Exception;

    /**
     * Stores the range for the plan, whatever plan the range names.
     */
    Long add(long planId, ConnectionAdapter connection, NonWorkingDateRange nonWorkingDay) throws Exception;

    List<NonWorkingDateRange> getForPlan(long planId, ConnectionAdapter connection) throws Exception;

    /**
     * Plans with no ranges are absent from the map rather than mapped to an empty list.
     */
    Map<Long, List<NonWorkingDateRange>> getForPlans(Collection<Long> planIds, ConnectionAdapter connection) throws Exception;

    Optional<NonWorkingDateRange> findById(Long key, ConnectionAdapter connection) throws Exception;

    Optional<Long> getPlanId(Long key) throws Exception;

    boolean exists(long key) throws Exception;

    void update(NonWorkingDateRange nonWorkingDay, ConnectionAdapter connection) throws Exception;

    List<NonWorkingDateRange> findAll() throws Exception;

    List<NonWorkingDateRange> findAll(Collection<Long> keys) throws Exception;
}
