package com.atlassian.rm.jpo.core.status;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

/**
 * The statuses a plan excludes: issues with an excluded status are left out of the plan.
 */
public interface ExcludedStatusPersistence
{
    void addExcludedStatuses(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    /**
     * Replaces the plan's excluded statuses.
     */
    void setExcludedStatuses(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedStatusesForPlan(long id) throws Exception;

    /**
     * Deletes one exclusion row by its id.
     */
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
