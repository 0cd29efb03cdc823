/*
 * Entry point for scenario issue link changes; add, update and delete go straight to the link
 * persistence, and only revert opens a database transaction here. In that transaction the registry
 * supplies a connection and the persistence reverts the links named in the request; the operation
 * result it returns becomes the service's result.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink;

import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issuelink.DefaultScenarioIssueLinkService")
class DefaultScenarioIssueLinkService implements ScenarioIssueLinkService
{
    private final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence;
    private final TransactionHandler transactionHandler;

    @Autowired
    DefaultScenarioIssueLinkService(final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence,
                                    final TransactionHandler transactionHandler)
    {
        this.scenarioIssueLinkPersistence = scenarioIssueLinkPersistence;
        this.transactionHandler = transactionHandler;
    }

    /**
     * No transaction is opened for this call or for update and delete, so any transaction handling
     * for them rests with the persistence.
     */
    @Override
    public ScenarioOperationResult add(final ScenarioIssueLinkAddRequest request) throws Exception
    {
        return scenarioIssueLinkPersistence.add(request);
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioIssueLinkUpdateRequest request) throws Exception
    {
        return scenarioIssueLinkPersistence.update(request);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioIssueLinkDeleteRequest request) throws Exception
    {
        return scenarioIssueLinkPersistence.delete(request);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest request) throws Exception
    {
        // The transaction handler wraps the registry; the revert runs on the registry's
        // connection, and its result is passed back out of the transaction.
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(
                connection -> scenarioIssueLinkPersistence.revert(connection, request)));
    }
}
