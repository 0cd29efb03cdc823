/*
 * Declares the permission-checked side of non-working days. It offers the same reads and writes as
 * NonWorkingDaysPersistence without a connection parameter, plus a delete by key, a count, and
 * reads by id set or by page.
 */
package com.atlassian.rm.jpo.core.nonworkingdays;

import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Reads need view permission on the plan, changes edit permission, else PlanPermissionDeniedException
 * is thrown. Lists leave out ranges of plans the user may not view.
 */
public interface NonWorkingDaysService
{
    void set(long planId, List<NonWorkingDateRange> nonWorkingDays) throws Exception;

    Long add(long planId, NonWorkingDateRange nonWorkingDay) throws Exception;

    List<NonWorkingDateRange> getForPlan(long planId) throws Exception;

    Optional<NonWorkingDateRange> findById(Long key) throws Exception;

    boolean delete(Long key) throws Exception;

    Set<Long> exists(Set<Long> ids) throws Exception;

    void update(NonWorkingDateRange nonWorkingDay) throws Exception;

    long count() throws Exception;

    Collection<NonWorkingDateRange> findAll(Set<Long> ids) throws Exception;

    Collection<NonWorkingDateRange> findAll(int page, int size) throws Exception;

    /**
     * @return the plan of the range, if it is viewable
     */
    Optional<Long> getPlanId(Long nonWorkingDayKey) throws Exception;
}
