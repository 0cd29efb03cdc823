/*
 * Stores the status category ids excluded from a plan, in the same shape as
 * ExcludedStatusPersistence. The writes and one delete run on a ConnectionAdapter the caller
 * supplies, while the read and the other delete need none.
 */
package com.atlassian.rm.jpo.core.statuscategory;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

public interface ExcludedStatusCategoryPersistence
{
    void addExcludedStatusCategories(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    void setExcludedStatusCategories(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedStatusCategoriesForPlan(long id) throws Exception;

    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
