/*
 * Declares storage of the issue type ids a plan excludes. It has two ways to write them on a
 * caller's connection, a read of one plan's set, and deletes with or without a caller's
 * connection.
 */
package com.atlassian.rm.jpo.core.issuetypes;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.Set;

public interface ExcludedIssueTypePersistence
{
    void addExcludedIssueTypes(Iterable<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    void setExcludedIssueTypes(Collection<Long> ids, long planId, ConnectionAdapter connection) throws Exception;

    Set<Long> getExcludedIssueTypesForPlan(long id) throws Exception;

    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
