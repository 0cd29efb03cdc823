/*
 * Adds rank bookkeeping for a scenario item to the base commit and replaces the base conversion
 * step. The commit override runs the base commit first. Then, only when the item has a scenario
 * rank, it places the committed rank after that scenario rank and deletes it. The conversion
 * override calls the convert persistence directly and moves the rank the same way. Every rank
 * change is folded into the result's change sequence.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.rank.KeyRankService;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.rank.RankOperationResponse;
import com.atlassian.rm.jpo.core.rank.ScenarioRankService;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;

import java.util.Collections;
import java.util.Optional;

/**
 * Commits scenario items that can be ranked in a scenario, together with their rank. An item's
 * place in a scenario is its scenario rank (range = scenario id) when it has one, else its default
 * rank; all rank values share one order. Committing the item puts its default rank right after its
 * scenario rank and drops the scenario rank; committing a deletion drops the scenario rank. When an
 * added item is moved to a generated id, its scenario rank moves with it (getConvertible gives what
 * the convert persistence reads the item's fields from).
 */
public abstract class BaseRankableScenarioEntityCommitService<T extends ScenarioEntity, U extends ScenariofiableItem<?>>
        extends BaseScenarioEntityCommitService<T, U>
{
    private final ScenarioItemReadPersistence<T> readPersistence;
    /**
     * A raw type: the convertible is passed as an Object, hence the unchecked suppression below.
     */
    private final ScenarioItemConvertPersistence convertPersistence;
    /**
     * Reads and writes ranks by RangedItemKey: a scenario rank uses the scenario id as its range,
     * and a default rank uses the default range.
     */
    private final KeyRankService keyRankService;
    private final ScenarioRankService scenarioRankService;

    protected BaseRankableScenarioEntityCommitService(
            final TransactionHandler transactionHandler,
            final ScenarioEntityChangeSequenceService changeSequenceService,
            final ScenarioItemReadPersistence<T> scenarioItemReadPersistence,
            final ScenarioItemDeletePersistence scenarioItemDeletePersistence,
            final ScenarioItemForeignKeyPersistence foreignKeyPersistence,
            final ScenarioItemConvertPersistence scenarioItemConvertPersistence,
            final ScenarioCascadingRevertPersistence scenarioCascadingRevertPersistence,
            final KeyRankService keyRankService,
            final ScenarioChangeCollector<U> scenarioChangeCollector,
            final ScenarioRankService scenarioRankService)
    {
        super(transactionHandler, changeSequenceService, scenarioItemReadPersistence, scenarioItemDeletePersistence,
                foreignKeyPersistence, scenarioItemConvertPersistence, scenarioCascadingRevertPersistence,
                scenarioChangeCollector);
        this.readPersistence = scenarioItemReadPersistence;
        this.convertPersistence = scenarioItemConvertPersistence;
        this.keyRankService = keyRankService;
        this.scenarioRankService = scenarioRankService;
    }

    /**
     * For subclasses; this class itself only uses keyRankService.
     */
    protected ScenarioRankService getScenarioRankService()
    {
        return scenarioRankService;
    }

    @Override
    protected ScenarioCommitResult transactionalCommitInternal(final Registry registry, final Scenario scenario,
                                                               final String itemKey,
                                                               final ScenarioOperationResult opResult) throws Exception
    {
        // Read before the base commit runs, so the type seen is the one the item had while it was
        // uncommitted.
        final Optional<T> entity = registry.run(connection ->
                readPersistence.get(connection, scenario.getScenarioId(), itemKey));
        final ScenarioCommitResult result = super.transactionalCommitInternal(registry, scenario, itemKey, opResult);
        // There is no rank work when the item had no scenario row or the commit failed; the base
        // result is returned as it is.
        if (!entity.isPresent() || !result.wasSuccessful())
        {
            return result;
        }
        final RangedItemKey scenarioRank = RangedItemKey.ranged(scenario.getScenarioId(), itemKey);
        // Items never ranked inside the scenario need no rank change.
        if (!keyRankService.hasRankId(scenarioRank))
        {
            return result;
        }
        // When the base commit reports an item, its key is the one to rank. For example, an item
        // committed from "a1" to "123" gets the default rank of "123".
        final String committedKey = result.getScenariofiableItemWrapper().isPresent()
                ? result.getScenariofiableItemWrapper().get().getItemKey()
                : itemKey;
        // A committed deletion has no default rank to place, so only the scenario rank is dropped.
        final boolean deleted = entity.get().getScenarioType() == ScenarioType.DELETED;
        // rankAfter has to run before tryDelete, because it places the default rank relative to
        // the scenario rank that tryDelete removes.
        registry.run(connection -> {
            if (!deleted)
            {
                incorporate(result, keyRankService.rankAfter(connection,
                        Collections.singletonList(RangedItemKey.defaultRanged(committedKey)), scenarioRank));
            }
            // Runs for additions and deletions alike.
            incorporate(result, keyRankService.tryDelete(connection, scenarioRank));
        });
        return result;
    }

    @Override
    protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry, final long scenarioId,
                                                                     final String itemKey, final Long generatedItemId,
                                                                     final T entity) throws Exception
    {
        // Asked of the subclass before the conversion; by default it is the entity itself.
        final Object convertible = getConvertible(entity);
        // convertPersistence is a raw type, so this call is unchecked.
        @SuppressWarnings("unchecked")
        final ScenarioOperationResult result = registry.run(connection -> convertPersistence.convertToUpdated(connection,
                scenarioId, itemKey, generatedItemId, convertible, Optional.empty()));
        // Until the move below, the item keeps its scenario rank under its old key.
        final RangedItemKey scenarioRank = RangedItemKey.ranged(scenarioId, itemKey);
        if (keyRankService.hasRankId(scenarioRank))
        {
            // Example: in scenario 9, item "a1" converted to generated id 123 gets rank (9, "123")
            // placed right after (9, "a1"). Then (9, "a1") is deleted, so the item keeps its
            // position in the scenario.
            final RangedItemKey movedRank = RangedItemKey.ranged(scenarioId, String.valueOf(generatedItemId));
            registry.run(connection -> {
                // Both rank changes go into the conversion result's change sequence, so callers
                // see them together with the conversion.
                result.getChangeSequence().incorporate(keyRankService.rankAfter(connection,
                        Collections.singletonList(movedRank), scenarioRank).getChangeSequence());
                result.getChangeSequence().incorporate(keyRankService.tryDelete(connection, scenarioRank).getChangeSequence());
            });
        }
        return result;
    }

    /**
     * What the convert persistence reads the fields of a converted item from: the entity itself,
     * unless the kind's convert persistence takes another type (such as the entity's description).
     */
    protected Object getConvertible(final T entity)
    {
        return entity;
    }

    /**
     * Adds a rank operation's changes to the commit result's change sequence.
     */
    private static void incorporate(final ScenarioCommitResult result, final RankOperationResponse rankResponse)
    {
        result.getOperationResult().getChangeSequence().incorporate(rankResponse.getChangeSequence());
    }
}
