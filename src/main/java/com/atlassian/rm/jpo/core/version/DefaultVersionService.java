/*
 * Applies batches of version adds, updates, deletes and reverts to a scenario through
 * ScenarioVersionPersistence, with each batch run inside one inDatabaseTransaction call. Adds and
 * deletes also change version ranks: every version an add reports is ranked last, and deleted
 * versions that exist only in the scenario have their rank entries removed. The rank changes are
 * merged into the change sequence of the returned ScenarioOperationResult, so callers see row and
 * rank changes together. Updates and reverts touch persistence alone.
 */
package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.VersionDomainKeyRankService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionAddRequest;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.core.version.data.BatchVersionAddRequest;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateDescription;
import com.atlassian.rm.jpo.core.version.data.BatchVersionUpdateRequest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes version changes into the scenario's version rows, each request in one transaction.
 */
@Component ("com.atlassian.rm.jpo.core.version.DefaultVersionService")
public class DefaultVersionService implements VersionService
{
    private final TransactionHandler transactionHandler;
    private final ScenarioVersionPersistence scenarioVersionPersistence;
    // Ranks versions by ranged item key; only add and delete use it.
    private final VersionDomainKeyRankService versionRankService;

    @Autowired
    public DefaultVersionService(final TransactionHandler transactionHandler,
                                 final ScenarioVersionPersistence scenarioVersionPersistence,
                                 final VersionDomainKeyRankService versionRankService)
    {
        this.transactionHandler = transactionHandler;
        this.scenarioVersionPersistence = scenarioVersionPersistence;
        this.versionRankService = versionRankService;
    }

    @Override
    public ScenarioOperationResult add(final BatchVersionAddRequest request) throws Exception
    {
        // The per-project adds and the ranking run in one transaction callback, so they share the
        // transaction.
        return transactionHandler.inDatabaseTransaction(registry -> {
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            // The same description is added once for each project id, so three project ids give
            // three persistence adds, all merged into one result.
            for (final Long projectId : request.getProjectIds())
            {
                result.incorporate(registry.run(connection -> scenarioVersionPersistence.add(connection,
                        new ScenarioVersionAddRequest(request.getScenario(), request.getDescription(), projectId))));
            }
            // The keys to rank come from the Version keys the merged adds report as affected, so
            // only versions the persistence actually reported get ranked.
            final List<RangedItemKey> addedKeys = new ArrayList<>(
                    result.getChangeCount().getAffectedKeys(ScenarioEntityTargetType.Version).keySet());
            // An empty project list gives no adds and no keys, so rankLast is not called.
            if (!addedKeys.isEmpty())
            {
                // Only the change sequence of the ranking is merged. rankLast gets no connection,
                // unlike tryDelete in delete.
                result.getChangeSequence().incorporate(versionRankService.rankLast(addedKeys).getChangeSequence());
            }
            return result;
        });
    }

    @Override
    public ScenarioOperationResult update(final BatchVersionUpdateRequest request) throws Exception
    {
        final Scenario scenario = request.getScenario();
        return transactionHandler.inDatabaseTransaction(registry -> {
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            // Each update description carries its own item keys, so one batch can set different
            // values on different versions. Each description becomes one persistence update.
            for (final BatchVersionUpdateDescription update : request.getUpdates())
            {
                result.incorporate(registry.run(connection -> scenarioVersionPersistence.update(connection,
                        new DefaultBatchScenarioUpdateRequest<ScenarioVersionDescription>(scenario, update.getDescription(),
                                update.getItemKeys()))));
            }
            return result;
        });
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest request) throws Exception
    {
        final long scenarioId = request.getScenario().getScenarioId();
        // Unlike add and update, the whole delete is a single registry.run, so the row delete and
        // the rank removals use the same connection.
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(connection -> {
            final ScenarioOperationResult result = scenarioVersionPersistence.delete(connection, request);
            // A version that existed only in the scenario is gone for good, and so is its rank.
            for (final String itemKey : request.getItemKeys())
            {
                // Keys of Jira versions fail this check, and no rank deletion is attempted for
                // them.
                if (ScenarioItemKeyHandler.isScenarioItemKey(itemKey))
                {
                    // The rank key is scoped by the scenario id. The rank is removed after the row
                    // delete, and its change sequence joins the delete's result.
                    result.getChangeSequence().incorporate(versionRankService.tryDelete(connection,
                            RangedItemKey.ranged(scenarioId, itemKey)).getChangeSequence());
                }
            }
            return result;
        }));
    }

    @Override
    public ScenarioOperationResult revert(final BatchScenarioRevertRequest request) throws Exception
    {
        // Revert goes straight to persistence and makes no rank changes.
        return transactionHandler.inDatabaseTransaction(
                registry -> registry.run(connection -> scenarioVersionPersistence.revert(connection, request)));
    }
}
