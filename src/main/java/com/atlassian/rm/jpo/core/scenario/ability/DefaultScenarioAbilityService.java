/*
 * Forwards ability requests to the ability persistence. Add and delete pass straight through
 * without a connection. Revert is wrapped in databaseProvider.run, because the persistence revert
 * method takes a connection argument.
 */
package com.atlassian.rm.jpo.core.scenario.ability;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddRequest;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddResponse;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.ability.DefaultScenarioAbilityService")
class DefaultScenarioAbilityService implements ScenarioAbilityService
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;

    @Autowired
    DefaultScenarioAbilityService(DatabaseProvider databaseProvider,
                                  ScenarioAbilityPersistence scenarioAbilityPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
    }

    @Override
    public ScenarioAbilityAddResponse add(ScenarioAbilityAddRequest addRequest) throws Exception
    {
        // Returns the persistence response unchanged, including the map of generated item keys per
        // skill.
        return scenarioAbilityPersistence.add(addRequest);
    }

    @Override
    public ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioAbilityPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // Persistence revert takes a caller-supplied connection, so one is obtained here through
        // run.
        return databaseProvider.run(connection -> scenarioAbilityPersistence.revert(connection, revertRequest));
    }
}
