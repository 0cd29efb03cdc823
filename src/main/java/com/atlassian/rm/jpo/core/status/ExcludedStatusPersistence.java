/*
 * Stores the status ids excluded from a plan. The two write methods and one delete take a
 * ConnectionAdapter so they run on the caller's connection; the read and the other delete need
 * none.
 */
package com.atlassian.rm.jpo.core.status;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

public interface ExcludedStatusPersistence
{
    void addExcludedStatuses(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    void setExcludedStatuses(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedStatusesForPlan(long id) throws Exception;

    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
