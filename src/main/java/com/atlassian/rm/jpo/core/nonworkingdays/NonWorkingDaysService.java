package com.atlassian.rm.jpo.core.nonworkingdays;

import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The non-working date ranges of plans. Reads need view permission on the plan, changes edit
 * permission; otherwise {@link com.atlassian.rm.jpo.core.program.PlanPermissionDeniedException}
 * is thrown. Ranges on plans the user may not view are left out of lists.
 */
public interface NonWorkingDaysService
{
    /**
     * Replaces the plan's ranges.
     */
    void set(long planId, List<NonWorkingDateRange> nonWorkingDays) throws Exception;

    /**
     * @return the id of the new range
     */
    Long add(long planId, NonWorkingDateRange nonWorkingDay) throws Exception;

    List<NonWorkingDateRange> getForPlan(long planId) throws Exception;

    Optional<NonWorkingDateRange> findById(Long key) throws Exception;

    boolean delete(Long key) throws Exception;

    /**
     * @return the ids among the given ones of viewable ranges
     */
    Set<Long> exists(Set<Long> ids) throws Exception;

    void update(NonWorkingDateRange nonWorkingDay) throws Exception;

    long count() throws Exception;

    Collection<NonWorkingDateRange> findAll(Set<Long> ids) throws Exception;

    /**
     * One page, counted from one, of the viewable ranges.
     */
    Collection<NonWorkingDateRange> findAll(int page, int size) throws Exception;

    /**
     * @return the plan of the range, if the range exists and its plan is viewable
     */
    Optional<Long> getPlanId(Long nonWorkingDayKey) throws Exception;
}
