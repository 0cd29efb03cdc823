/*
 * Service front for planned capacities in a scenario that forwards add, update, revert and delete
 * to ScenarioPlannedCapacityPersistence. Only revert needs a connection: it wraps the persistence
 * call in databaseProvider.run, which hands a connection to the lambda and returns the lambda's
 * result. The other three reach persistence methods that take no connection and manage their own
 * database access. update passes its ScenarioPlannedCapacityUpdateRequest to a persistence method
 * typed for a batch update of descriptions, so that request is one of those batch requests.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityUpdateRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.DefaultScenarioPlannedCapacityService")
class DefaultScenarioPlannedCapacityService implements ScenarioPlannedCapacityService
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioPlannedCapacityPersistence persistence;

    @Autowired
    DefaultScenarioPlannedCapacityService(final DatabaseProvider databaseProvider,
                                          final ScenarioPlannedCapacityPersistence persistence)
    {
        this.databaseProvider = databaseProvider;
        this.persistence = persistence;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest)
            throws Exception
    {
        // Passed through unchanged; any validation is left to the persistence layer.
        return persistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult update(final ScenarioPlannedCapacityUpdateRequest updateRequest) throws Exception
    {
        return persistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // This resolves to an inherited overload that takes the whole revert request, not the
        // revert by plan id and scenario-id set declared on the persistence interface.
        return databaseProvider.run(connection -> persistence.revert(connection, revertRequest));
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return persistence.delete(deleteRequest);
    }
}
