/*
 * The persistence contract for scenario resources, combining the read, foreign-key, convert and
 * cascading-revert interfaces with resource-specific writes and queries. Adds take a personified
 * request, and batch updates apply one description to many item keys.
 */
package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.resource.data.PersonifiedScenarioResourceAddRequest;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResourceDescription;

import java.util.List;

public interface ScenarioResourcePersistence extends ScenarioItemReadPersistence<ScenarioResource>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioResourceDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    /**
     * This add takes no connection, while the overload below runs on one the caller already holds.
     */
    ScenarioOperationResult add(PersonifiedScenarioResourceAddRequest addRequest) throws Exception;

    ScenarioOperationResult add(ConnectionAdapter connection, PersonifiedScenarioResourceAddRequest addRequest)
        throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioResourceDescription> updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    List<ScenarioResource> getResources(long scenarioId) throws Exception;

    List<ScenarioResource> getResourcesFlat(long scenarioId) throws Exception;

    /**
     * Filters to one team, identified by its scenario item key rather than by a numeric id.
     */
    List<ScenarioResource> getForTeam(long scenarioId, String teamItemKey) throws Exception;

    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
