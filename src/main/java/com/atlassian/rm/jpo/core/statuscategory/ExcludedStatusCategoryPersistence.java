package com.atlassian.rm.jpo.core.statuscategory;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

/**
 * The status categories a plan excludes: issues with an excluded status category are left out of the plan.
 */
public interface ExcludedStatusCategoryPersistence
{
    void addExcludedStatusCategories(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    /**
     * Replaces the plan's excluded status categories.
     */
    void setExcludedStatusCategories(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedStatusCategoriesForPlan(long id) throws Exception;

    /**
     * Deletes one exclusion row by its id.
     */
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
