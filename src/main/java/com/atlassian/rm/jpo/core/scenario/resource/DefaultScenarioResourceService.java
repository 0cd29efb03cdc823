package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.resource.data.PersonifiedScenarioResourceAddRequest;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResourceDescription;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.DefaultScenarioResourceService")
class DefaultScenarioResourceService implements ScenarioResourceService
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioResourcePersistence scenarioResourcePersistence;

    @Autowired
    DefaultScenarioResourceService(final DatabaseProvider databaseProvider,
                                   final ScenarioResourcePersistence scenarioResourcePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioResourcePersistence = scenarioResourcePersistence;
    }

    @Override
    public ScenarioOperationResult add(final PersonifiedScenarioResourceAddRequest addRequest) throws Exception
    {
        return scenarioResourcePersistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioResourceDescription> updateRequest)
            throws Exception
    {
        return scenarioResourcePersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioResourcePersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return databaseProvider.run(connection -> scenarioResourcePersistence.revert(connection, revertRequest));
    }
}
