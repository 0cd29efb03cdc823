package com.atlassian.rm.jpo.core.issuetypes;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

/**
 * The issue types a plan excludes: issues with an excluded issue type are left out of the plan.
 */
public interface ExcludedIssueTypePersistence
{
    void addExcludedIssueTypes(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    /**
     * Replaces the plan's excluded issue types.
     */
    void setExcludedIssueTypes(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedIssueTypesForPlan(long id) throws Exception;

    /**
     * Deletes one exclusion row by its id.
     */
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
