/*
 * Each operation hands its request to ScenarioThemePersistence inside
 * TransactionHandler.inDatabaseTransaction and returns that call's result unchanged.
 */
package com.atlassian.rm.jpo.core.scenario.theme;

import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes theme changes into the scenario's theme rows, each request in one transaction.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.theme.DefaultScenarioThemeService")
public class DefaultScenarioThemeService implements ScenarioThemeService
{
    private final TransactionHandler transactionHandler;
    private final ScenarioThemePersistence scenarioThemePersistence;

    @Autowired
    public DefaultScenarioThemeService(final TransactionHandler transactionHandler,
                                       final ScenarioThemePersistence scenarioThemePersistence)
    {
        this.transactionHandler = transactionHandler;
        this.scenarioThemePersistence = scenarioThemePersistence;
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioThemeDescription> request) throws Exception
    {
        // add, update and delete ignore the registry; their persistence methods take no connection
        // and are called directly inside the transaction.
        return transactionHandler.inDatabaseTransaction(registry -> scenarioThemePersistence.add(request));
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioThemeDescription> request) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry -> scenarioThemePersistence.update(request));
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest request) throws Exception
    {
        return transactionHandler.inDatabaseTransaction(registry -> scenarioThemePersistence.delete(request));
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest request) throws Exception
    {
        // revert is different: its persistence call needs a connection, so it runs through
        // registry.run, which hands it one.
        return transactionHandler.inDatabaseTransaction(
                registry -> registry.run(connection -> scenarioThemePersistence.revert(connection, request)));
    }
}
