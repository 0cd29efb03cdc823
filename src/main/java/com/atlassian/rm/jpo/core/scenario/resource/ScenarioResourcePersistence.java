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

/**
 * Stores the team membership (resource) changes of scenarios, with their availabilities.
 */
public interface ScenarioResourcePersistence extends ScenarioItemReadPersistence<ScenarioResource>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioResourceDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    /**
     * Adds a person to a team in the scenario under a new virtual item key.
     */
    ScenarioOperationResult add(PersonifiedScenarioResourceAddRequest addRequest) throws Exception;

    ScenarioOperationResult add(ConnectionAdapter connection, PersonifiedScenarioResourceAddRequest addRequest)
        throws Exception;

    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioResourceDescription> updateRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * @return every resource row of the scenario, in id order
     */
    List<ScenarioResource> getResources(long scenarioId) throws Exception;

    /**
     * @return the same rows as getResources
     */
    List<ScenarioResource> getResourcesFlat(long scenarioId) throws Exception;

    /**
     * @return the resources the scenario added to the team with the given item key
     */
    List<ScenarioResource> getForTeam(long scenarioId, String teamItemKey) throws Exception;

    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
