/*
 * Ranks items identified by a range and an item key by translating them to numeric rank ids
 * through rangedKeyToIdService and delegating the ordering itself to the environment rank service.
 * Each ranking or delete call first resolves or creates rank ids, runs the environment operation,
 * then increments the scenario change sequence for every specific range involved, and returns both
 * results in one RankOperationResponse. Read calls map ids from the environment back to keys.
 * Subclasses supply only the entity class used as the change sequence target type. Calls without a
 * connection obtain one from databaseProvider, except rankAfter, which goes through
 * transactionHandler.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankResponse;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Base implementation of KeyRankService managing actions with entities that can be ranked
 *
 * @param <TScenarioEntity> the scenario entity type whose scenario change sequence is incremented on ranking changes
 */
abstract class BaseKeyRankService<TScenarioEntity extends ScenarioEntity> implements KeyRankService
{

    private final DatabaseProvider databaseProvider;
    private final TransactionHandler transactionHandler;
    private final EnvironmentRankService rankService;
    /**
     * Built once in the constructor from the domain and the default range converter; every
     * key-to-id translation in this class goes through it.
     */
    private final RangedItemKeyToRankIdService rangedKeyToIdService;
    private final ScenarioEntityChangeSequenceService changeSequenceService;

    BaseKeyRankService(final RankPersistenceDomain domain,
            final DatabaseProvider databaseProvider,
            final EnvironmentRankService environmentRankService,
            final RangedItemKeyToRankIdConverterFactory rangedItemKeyToRankIdConverterFactory,
            final ScenarioEntityChangeSequenceService changeSequenceService,
            final RangeToIdConverter defaultRangeConverter,
            final TransactionHandler transactionHandler)
    {
        this.databaseProvider = databaseProvider;
        this.rankService = environmentRankService;
        this.changeSequenceService = changeSequenceService;
        this.transactionHandler = transactionHandler;
        this.rangedKeyToIdService =  rangedItemKeyToRankIdConverterFactory.create(domain, defaultRangeConverter);
    }

    /**
     * Converted with ScenarioEntityTargetType.fromClass whenever a change sequence is incremented.
     */
    protected abstract Class<TScenarioEntity> getScenarioEntityType();

    @Override
    public List<RangedItemKey> sort(final Collection<RangedItemKey> keys) throws Exception
    {
        // Keys without a rank id get one here, so every input key has an id that the rank service
        // can place in the result.
        final Map<Long, RangedItemKey> rankIds = rangedKeyToIdService.getOrCreateRankIds(keys);
        final ImmutableList<Long> sorted = rankService.sort(rankIds.keySet());
        final List<RangedItemKey> sortedKeys = new ArrayList<>();
        for (Long id : sorted)
        {
            sortedKeys.add(rankIds.get(id));
        }
        return sortedKeys;
    }

    @Override
    public RankOperationResponse stackUnknown(final Collection<RangedItemKey> keys) throws Exception
    {
        final RankOperationResponseBuilder rankOperationResponseBuilder = RankOperationResponseBuilder.builder();

        // An empty input returns an empty response without creating ids or calling the rank
        // service.
        if (keys.isEmpty())
        {
            return rankOperationResponseBuilder.build();
        }

        final Map<Long, RangedItemKey> rankIds = rangedKeyToIdService.getOrCreateRankIds(keys);
        final ImmutableList<Long> sorted = rankService.sort(rankIds.keySet());
        // The copy keeps the id map's iteration order; ids the rank service returned in its sort
        // result are removed, leaving the remaining ids to be ranked last in that order, e.g. ids
        // 1, 2, 3 with a sort result of [3, 1] leaves only 2.
        final LinkedHashMap<Long, RangedItemKey> unsortedIds = new LinkedHashMap<>(rankIds);

        for (final Long key : sorted)
        {
            unsortedIds.remove(key);
        }

        final List<Long> newSorted = new ArrayList<>(unsortedIds.keySet());
        // When every id is already in the sort result, the rank service is not called; this method
        // never sets a change sequence.
        if (newSorted.isEmpty())
        {
            return rankOperationResponseBuilder.build();
        }

        return rankOperationResponseBuilder.addEnvironmentResponse(rankService.rankLast(newSorted)).build();
    }

    @Override
    public Set<RangedItemKey> getRankedKeys(final long rangeId) throws Exception
    {
        // Only the keys are returned, as a set, so the ids are dropped.
        final Map<Long, RangedItemKey> idsInRange = rangedKeyToIdService.getIdsInRange(rangeId);
        return new HashSet<>(idsInRange.values());
    }

    @Override
    public boolean hasRankId(final RangedItemKey itemKey) throws Exception
    {
        // Uses get rather than getOrCreateRankIds, so checking never creates an id.
        return rangedKeyToIdService.get(itemKey).isPresent();
    }

    @Override
    public ImmutableMap<RangedItemKey, String> getRankValues(final long rangeId) throws Exception
    {
        final Map<Long, RangedItemKey> rankIds = rangedKeyToIdService.getIdsInRange(rangeId);
        return getRankValues(rankIds);
    }

    @Override
    public Optional<String> getRankValue(final RangedItemKey itemKey) throws Exception
    {
        // Delegates to the batch lookup with one key; the key is missing from the result when no
        // value comes back, which yields Optional.empty.
        final ImmutableMap<RangedItemKey, String> rankValues = getRankValues(Lists.newArrayList(itemKey));
        if (rankValues.containsKey(itemKey))
        {
            return Optional.of(rankValues.get(itemKey));
        }
        else
        {
            return Optional.empty();
        }
    }

    @Override
    public ImmutableMap<RangedItemKey, String> getRankValues(final Collection<RangedItemKey> itemKeys) throws Exception
    {
        // Unlike the ranking methods, this goes through tryGetRankIds instead of
        // getOrCreateRankIds.
        final Map<Long, RangedItemKey> rankIds = rangedKeyToIdService.tryGetRankIds(itemKeys);
        return getRankValues(rankIds);
    }

    /**
     * Asks the rank service for values by id and re-keys them by the RangedItemKey each id came
     * from; ids for which the service returns no value are left out of the result.
     */
    private ImmutableMap<RangedItemKey, String> getRankValues(final Map<Long, RangedItemKey> idsInRange) throws EnvironmentServiceException
    {
        final ImmutableMap<Long, String> map = rankService.getRankValues(idsInRange.keySet());
        final ImmutableMap.Builder<RangedItemKey, String> builder = ImmutableMap.builder();
        for (final Map.Entry<Long, String> entry : map.entrySet())
        {
            builder.put(idsInRange.get(entry.getKey()), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public RankOperationResponse rankBefore(final List<RangedItemKey> itemsToRank,
                                            final RangedItemKey anchor) throws Exception
    {
        // The LinkedHashMap keeps ids in the order of itemsToRank, so the rank service receives
        // them in the requested order; ids are created before the anchor check, even when the
        // anchor turns out to be missing.
        final LinkedHashMap<Long, RangedItemKey> toRankIds = rangedKeyToIdService.getOrCreateRankIds(itemsToRank);
        final Optional<Long> anchorRankId = rangedKeyToIdService.get(anchor);

        // With no anchor id, every item id is reported as ANCHOR_NOT_FOUND and neither the rank
        // service nor the change sequence is touched.
        if (!anchorRankId.isPresent())
        {
            return createNoAnchorResponse(toRankIds.keySet());
        }

        final EnvironmentRankResponse environmentRankResponse = rankService.rankBefore(
                new ArrayList<>(toRankIds.keySet()),
                anchorRankId.get());

        // The anchor is appended so its range's change sequence is incremented too; this overload
        // opens its own connection through databaseProvider.
        final ScenarioChangeSequence changeSequence = incrementScenarioChangeSequence(copyAndAppend(itemsToRank, anchor));
        return createResponse(environmentRankResponse, changeSequence);
    }

    @Override
    public RankOperationResponse rankAfter(final List<RangedItemKey> itemsToRank,
                                           final RangedItemKey anchor) throws Exception
    {
        // Runs inside the transaction handler, reusing an existing database transaction, and
        // passes that connection on so the change sequence increment uses it.
        return transactionHandler.reuseExistingDatabaseTransaction(registry -> registry.run(connection -> rankAfter(connection, itemsToRank, anchor)));
    }

    @Override
    public RankOperationResponse rankAfter(final ConnectionAdapter connectionAdapter,
                                           final List<RangedItemKey> itemsToRank,
                                           final RangedItemKey anchor) throws Exception
    {
        final LinkedHashMap<Long, RangedItemKey> toRankIds = rangedKeyToIdService.getOrCreateRankIds(itemsToRank);
        final Optional<Long> anchorRankId = rangedKeyToIdService.get(anchor);

        if (!anchorRankId.isPresent())
        {
            return createNoAnchorResponse(toRankIds.keySet());
        }

        final EnvironmentRankResponse environmentRankResponse = rankService.rankAfter(
                new ArrayList<>(toRankIds.keySet()),
                anchorRankId.get());

        // Increments on the caller's connection, unlike rankBefore, which obtains its own.
        final ScenarioChangeSequence changeSequence = incrementScenarioChangeSequence(connectionAdapter,
                copyAndAppend(itemsToRank, anchor));
        return createResponse(environmentRankResponse, changeSequence);
    }

    /**
     * Copies first so the caller's list, which may be immutable, is not modified.
     */
    private static <T> List<T> copyAndAppend(final List<T> elementsToCopy, final T elementToAppend)
    {
        final List<T> target = new ArrayList<>(elementsToCopy);
        target.add(elementToAppend);
        return target;
    }

    @Override
    public RankOperationResponse rankFirst(final List<RangedItemKey> itemsToRank) throws Exception
    {
        // With no anchor, only the ranked items count toward the change sequence.
        final LinkedHashMap<Long, RangedItemKey> toRankIds = rangedKeyToIdService.getOrCreateRankIds(itemsToRank);

        final EnvironmentRankResponse environmentRankResponse = rankService.rankFirst(new ArrayList<>(toRankIds.keySet()));
        final ScenarioChangeSequence changeSequence = incrementScenarioChangeSequence(itemsToRank);
        return createResponse(environmentRankResponse, changeSequence);
    }

    @Override
    public RankOperationResponse rankLast(final List<RangedItemKey> itemsToRank) throws Exception
    {
        final LinkedHashMap<Long, RangedItemKey> toRankIds = rangedKeyToIdService.getOrCreateRankIds(itemsToRank);

        final EnvironmentRankResponse environmentRankResponse = rankService.rankLast(new ArrayList<>(toRankIds.keySet()));
        final ScenarioChangeSequence changeSequence = incrementScenarioChangeSequence(itemsToRank);
        return createResponse(environmentRankResponse, changeSequence);
    }

    @Override
    public RankOperationResponse tryDelete(final RangedItemKey entity) throws Exception
    {
        // Wraps the connection overload in a connection from databaseProvider.
        return databaseProvider.run(connection -> tryDelete(connection, entity));
    }

    @Override
    public RankOperationResponse tryDelete(final ConnectionAdapter connectionAdapter, final RangedItemKey entity)
            throws Exception
    {
        // A key with no rank id yields an empty response: nothing is deleted and no sequence is
        // incremented.
        final Optional<Long> rankId = rangedKeyToIdService.get(entity);
        if (rankId.isPresent())
        {
            // The key-to-id mapping is removed before the environment rank is deleted, then the
            // change sequence is incremented; EMPTY stands in for an environment response, since
            // delete returns none.
            rangedKeyToIdService.deleteRankdItemKeys(new HashSet<>(Arrays.asList(entity)));
            rankService.delete(rankId.get());

            final ScenarioChangeSequence changeSequence = incrementScenarioChangeSequence(connectionAdapter,
                    Lists.newArrayList(entity));
            return createResponse(EnvironmentRankResponse.EMPTY, changeSequence);
        }
        return RankOperationResponseBuilder.builder().build();
    }

    private static RankOperationResponse createResponse(final EnvironmentRankResponse environmentRankResponse,
            final ScenarioChangeSequence changeSequence)
    {
        return RankOperationResponseBuilder.builder()
                .addEnvironmentResponse(environmentRankResponse)
                .setChangeSequence(changeSequence)
                .build();
    }

    /**
     * Each id gets the same failure cause and no change sequence is set.
     */
    private static RankOperationResponse createNoAnchorResponse(final Iterable<Long> rankIds)
    {
        return RankOperationResponseBuilder.builder()
                .addFailures(rankIds, RankOperationResponse.FailureCause.ANCHOR_NOT_FOUND)
                .build();
    }

    /**
     * This method takes the given {@link RangedItemKey}s - usually being used in an operation, and
     * groups the item keys of those with a specific range by their range ({@link RangedItemKey#getRange()}).
     * For every such distinct range, the scenario change sequence is incremented,
     * and the results are combined in one {@link ScenarioChangeSequence}.
     *
     * @param changedItems Any changed {@link RangedItemKey}s that will increment the
     *                     scenario change sequence.
     * @return A {@link ScenarioChangeSequence} containing the results of all the operations.
     * @throws Exception
     */
    private ScenarioChangeSequence incrementScenarioChangeSequence(final Collection<RangedItemKey> changedItems) throws Exception
    {
        // Opens a connection through databaseProvider; callers that already hold a connection use
        // the overload below.
        return databaseProvider.run(connection -> incrementScenarioChangeSequence(connection, changedItems));
    }

    private ScenarioChangeSequence incrementScenarioChangeSequence(final ConnectionAdapter connectionAdapter, final Collection<RangedItemKey> changedItems)
    {
        // Grouping by range lets each scenario's sequence be incremented once with all of its item
        // keys.
        final Map<Long, List<String>> itemKeysByScenario = new HashMap<>();

        for (final RangedItemKey rangedItemKey : changedItems)
        {
            // Only specific ranges count: for (5,"A"), (5,"B"), (0,"C"), (7,"D"), range 5 is
            // incremented with [A, B] and range 7 with [D], while C in the default range 0 is
            // skipped; repeated item keys stay repeated in a range's list.
            if (rangedItemKey.getClassifier() == RangeClassifier.SPECIFIC)
            {
                if (!itemKeysByScenario.containsKey(rangedItemKey.getRange()))
                {
                    itemKeysByScenario.put(rangedItemKey.getRange(), new ArrayList<>());
                }
                itemKeysByScenario.get(rangedItemKey.getRange()).add(rangedItemKey.getItemKey());
            }
        }
        final ScenarioChangeSequence addedSequence = new ScenarioChangeSequence();
        for (final Map.Entry<Long, List<String>> entry : itemKeysByScenario.entrySet())
        {
            final ScenarioChangeSequence partialSequence = changeSequenceService.increment(
                    connectionAdapter,
                    entry.getKey(),
                    ScenarioEntityTargetType.fromClass(getScenarioEntityType()),
                    entry.getValue()
            );
            // Partial results are merged into one sequence; ranges are visited in HashMap order,
            // not input order.
            addedSequence.incorporate(partialSequence);
        }

        return addedSequence;
    }
}
