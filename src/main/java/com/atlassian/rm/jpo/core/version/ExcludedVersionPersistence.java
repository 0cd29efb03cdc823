/*
 * Stores and reads, per plan, the ids of excluded versions. Reads return a flat list for one plan
 * or for several, or the ids grouped by plan. Writes either add to the stored set or replace it.
 * The overloads that take a ConnectionAdapter do their work through the connection the caller
 * passes.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.common.persistence.ConnectionAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The versions a plan excludes: issues whose fix version is excluded are left out of the plan.
 */
public interface ExcludedVersionPersistence
{
    void addExcludedVersions(Iterable<Long> excludedVersions, long planId, ConnectionAdapter connection) throws Exception;

    /**
     * Replaces the plan's excluded versions.
     */
    void setExcludedVersions(ConnectionAdapter connection, long planId, Collection<Long> excludedVersions) throws Exception;

    List<Long> getExcludedVersionsForPlan(long id) throws Exception;

    List<Long> getExcludedVersionsForPlans(Collection<Long> planIds) throws Exception;

    Map<Long, Set<Long>> getExcludedVersionsByPlans(Set<Long> plans) throws Exception;

    /**
     * Deletes one exclusion row by its id.
     */
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
