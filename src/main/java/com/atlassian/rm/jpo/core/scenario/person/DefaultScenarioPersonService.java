package com.atlassian.rm.jpo.core.scenario.person;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPersonDescription;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.DefaultScenarioPersonService")
class DefaultScenarioPersonService implements ScenarioPersonService
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioPersonPersistence scenarioPersonPersistence;

    @Autowired
    DefaultScenarioPersonService(final DatabaseProvider databaseProvider,
                                 final ScenarioPersonPersistence scenarioPersonPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioPersonPersistence = scenarioPersonPersistence;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioPersonDescription> addRequest) throws Exception
    {
        return scenarioPersonPersistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioPersonDescription> updateRequest)
            throws Exception
    {
        return scenarioPersonPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioPersonPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return databaseProvider.run(connection -> scenarioPersonPersistence.revert(connection, revertRequest));
    }
}
