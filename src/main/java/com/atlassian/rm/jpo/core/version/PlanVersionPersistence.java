/*
 * Keeps one row per version and plan that links the version to a cross-project version. The rows
 * are read back either as plan-level enrichments keyed by version id or as whole rows with their
 * own ids. Rows are added, upserted by plan and Jira version, and deleted by row id, by plan and
 * version, or by version across all plans.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.version.data.DefaultPlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.PlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.PlanVersion;

import java.util.Collection;
import java.util.Map;

/**
 * Plan-level data of versions: which cross-project version a version belongs to in a plan.
 */
public interface PlanVersionPersistence
{
    long addPlanVersion(ConnectionAdapter connection, long planId, long versionId, long xProjectVersionId)
            throws PersistenceException;

    /**
     * Plan-level data keyed by version id.
     */
    Map<Long, PlanLevelVersionEnrichment> getByPlanId(long planId) throws Exception;

    Map<Long, PlanLevelVersionEnrichment> getByPlanIds(Collection<Long> planIds) throws Exception;

    /**
     * Unlike the map overload of the same name, this yields whole rows, with row id and plan id,
     * and declares no checked exception.
     */
    Collection<PlanVersion> getByPlanId(ConnectionAdapter connectionAdapter, long planId);

    Collection<PlanVersion> getByPlanIds(ConnectionAdapter connectionAdapter, Collection<Long> planIds);

    /**
     * The plan's versions that belong to the cross-project version.
     */
    Collection<PlanVersion> get(ConnectionAdapter connectionAdapter, long planId, long xProjectVersionId)
            throws PersistenceException;

    void upsert(ConnectionAdapter connection, long planId, long jiraVersionId,
                DefaultPlanLevelVersionEnrichment defaultPlanLevelVersionEnrichment) throws PersistenceException;

    /**
     * Deletes the version's rows in every plan.
     */
    void deleteByVersionId(long versionId, ConnectionAdapter connection) throws Exception;

    /**
     * Narrower than deleteByVersionId, because only this plan's row for the version is removed.
     */
    void delete(long planId, long versionId, ConnectionAdapter connection) throws Exception;

    /**
     * Deletes one row by its id.
     */
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception;
}
