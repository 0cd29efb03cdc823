/*
 * Serves reads and writes of scenario issues by delegating to ScenarioIssuePersistence. Reads, add
 * and delete pass straight through. Revert and update run inside a database transaction from
 * TransactionHandler, so all of their persistence calls share one ConnectionAdapter. A batch
 * update applies each request, then deletes the scenario entry of any item key that fails the
 * persistence significance check, and folds every partial result into one ScenarioOperationResult.
 * The uncommitted-change query pairs a change count with the scenario's change sequence.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioUncommittedChangeCountRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueService")
public class DefaultScenarioIssueService implements ScenarioIssueService
{
    // Store used by every operation here. Update and revert pass it the transaction's connection;
    // the other calls pass no connection.
    private final ScenarioIssuePersistence issueScenarioPersistence;
    private final ScenarioEntityChangeSequenceService changeSequenceService;
    private final TransactionHandler transactionHandler;

    @Autowired
    DefaultScenarioIssueService(ScenarioIssuePersistence issueScenarioPersistence,
                                ScenarioEntityChangeSequenceService changeSequenceService,
                                TransactionHandler transactionHandler)
    {
        this.issueScenarioPersistence = issueScenarioPersistence;
        this.changeSequenceService = changeSequenceService;
        this.transactionHandler = transactionHandler;
    }

    @Override
    public Collection<ScenarioIssue> getIssueScenarios(final long id) throws Exception
    {
        return issueScenarioPersistence.getAll(id);
    }

    @Override
    public List<ScenarioIssueRow> getAllRows(final long scenarioId) throws Exception
    {
        return issueScenarioPersistence.getAllRows(scenarioId);
    }

    @Override
    public List<ScenarioIssue> get(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return issueScenarioPersistence.getSubSet(scenarioId, itemKeys);
    }

    // The change count and the sequence are both read by the scenario's id. The sequence is loaded
    // fresh on each call before the client's sequence is merged in.
    @Override
    public ScenarioOperationResult getUncommittedChanges(final ScenarioUncommittedChangeCountRequest request) throws Exception
    {
        final Scenario scenario = request.getScenario();
        final ScenarioChangeSequence currentSequence = request.getCurrentSequence();
        final ScenarioChangeCount changeCount = issueScenarioPersistence.getChangeCount(scenario.getScenarioId());
        final ScenarioChangeSequence nextSequence = changeSequenceService.getAll(scenario.getScenarioId());

        // merge the client's current sequence into the freshly loaded one
        nextSequence.incorporatePrevious(currentSequence);

        return ScenarioOperationResult.from(changeCount, nextSequence);
    }

    @Override
    public ScenarioOperationResult add(final AddScenarioIssueRequest request) throws Exception
    {
        return issueScenarioPersistence.add(request);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest request) throws Exception
    {
        return issueScenarioPersistence.delete(request);
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // registry.run hands the transaction's connection to revert, and revert's result is
        // returned from the transaction.
        return transactionHandler.inDatabaseTransaction((registry) -> registry.run(
                connectionAdapter -> issueScenarioPersistence.revert(connectionAdapter, revertRequest)
        ));
    }

    @Override
    public Collection<String> getUpdatedIssueIdsInScenario(final long scenarioId) throws Exception
    {
        return issueScenarioPersistence.getUpdatedIssueIdsInScenario(scenarioId);
    }

    @Override
    public ScenarioOperationResult update(BatchScenarioIssueUpdateRequest batchScenarioIssueUpdateRequest) throws Exception
    {
        // The whole batch, including the deletions made in doUpdate, runs in this one transaction,
        // so every update and deletion for the batch uses the same connection.
        return transactionHandler.inDatabaseTransaction((Registry registry) -> registry.run(connectionAdapter -> doUpdate(batchScenarioIssueUpdateRequest, connectionAdapter)));
    }

    private ScenarioOperationResult doUpdate(BatchScenarioIssueUpdateRequest batchScenarioIssueUpdateRequest, ConnectionAdapter connectionAdapter) throws Exception
    {
        // Starts empty and takes in each update and deletion result; an empty batch returns it
        // unchanged.
        final ScenarioOperationResult scenarioOperationResult = ScenarioOperationResult.empty();

        for (ScenarioIssueUpdateRequest updateRequest : batchScenarioIssueUpdateRequest.getUpdateRequests())
        {
            // Wraps one request with the batch's scenario; the wrapper's item keys drive the
            // significance check below.
            final ScenarioIssueBatchUpdateTaskTaskWrapper updateTask = ScenarioIssueBatchUpdateTaskTaskWrapper.create(
                    batchScenarioIssueUpdateRequest.getScenario(),
                    updateRequest
            );

            scenarioOperationResult.incorporate(issueScenarioPersistence.update(connectionAdapter, updateTask));

            // The check runs after the update on the same connection, so it sees what the update
            // just wrote. A key that fails the check has its scenario entry deleted, and that
            // deletion's result is folded in as well.
            for (String itemKey : updateTask.getItemKeys())
            {
                if (!issueScenarioPersistence.checkSignificance(
                        connectionAdapter,
                        batchScenarioIssueUpdateRequest.getScenario().getScenarioId(),
                        itemKey))
                {
                    scenarioOperationResult.incorporate(issueScenarioPersistence.delete(
                            connectionAdapter,
                            batchScenarioIssueUpdateRequest.getScenario().getScenarioId(),
                            itemKey));
                }
            }
        }

        return scenarioOperationResult;
    }
}
