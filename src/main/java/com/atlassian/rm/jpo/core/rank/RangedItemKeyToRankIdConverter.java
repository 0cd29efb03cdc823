/*
 * Keeps, per domain, a table of ranged item keys and their rank ids, and hands out rank ids for
 * keys, creating rows for keys that have none. Every public method does its work inside one
 * databaseProvider.run call, so the lookups and inserts of one call share one connection. Bulk
 * reads and deletes go through groupByRange and then through chunks of MAX_KEYS_PER_QUERY item
 * keys, with one query per range and chunk. create writes a new row in two steps: the insert
 * yields a generated row id, one of the two converters turns key and row id into a rank id, and an
 * update stores it.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.schema.QRankedItemKey;
import com.atlassian.rm.jpo.core.rank.schema.QRankedItemKeyFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The mapping of one domain, stored in the ranked item key table. New keys of the default range get
 * their rank id from the domain's default converter, keys of a scenario range from the generated
 * converter.
 */
class RangedItemKeyToRankIdConverter implements RangedItemKeyToRankIdService
{
    /**
     * Caps the item keys in one IN clause, so a range with 2500 keys is read or deleted with three
     * queries of 1000, 1000 and 500 keys.
     */
    private static final int MAX_KEYS_PER_QUERY = 1000;

    /**
     * Every query, insert and delete is limited to rows whose domain column holds this domain's
     * name, so the domains share the table without seeing each other's rows.
     */
    private final RankPersistenceDomain domain;
    private final DatabaseProvider databaseProvider;
    private final QRankedItemKeyFactory rankedItemKeyFactory;
    /**
     * create picks this converter for keys whose classifier is DEFAULT and specificRangeConverter
     * for every other classifier.
     */
    private final RangeToIdConverter defaultRangeConverter;
    private final RangeToIdConverter specificRangeConverter;

    RangedItemKeyToRankIdConverter(final RankPersistenceDomain domain,
                                   final DatabaseProvider databaseProvider,
                                   final QRankedItemKeyFactory rankedItemKeyFactory,
                                   final RangeToIdConverter defaultRangeConverter,
                                   final RangeToIdConverter specificRangeConverter)
    {
        this.domain = domain;
        this.databaseProvider = databaseProvider;
        this.rankedItemKeyFactory = rankedItemKeyFactory;
        this.defaultRangeConverter = defaultRangeConverter;
        this.specificRangeConverter = specificRangeConverter;
    }

    @Override
    public LinkedHashMap<Long, RangedItemKey> getOrCreateRankIds(final Collection<RangedItemKey> keys) throws Exception
    {
        if (keys.isEmpty())
        {
            return new LinkedHashMap<>();
        }
        return databaseProvider.run(connection -> {
            // Duplicates are dropped by equality while each first occurrence keeps its place, so
            // [A, B, A] becomes [A, B] and A is created at most once.
            final List<RangedItemKey> distinctKeys = new ArrayList<>(new LinkedHashSet<>(keys));
            // One bulk read covers all keys first; only the keys missing from it reach create, at
            // one insert and one update each.
            final Map<RangedItemKey, Long> existing = fetchRankIds(connection, distinctKeys);
            final LinkedHashMap<Long, RangedItemKey> result = new LinkedHashMap<>();
            for (final RangedItemKey key : distinctKeys)
            {
                Long rankId = existing.get(key);
                if (rankId == null)
                {
                    rankId = create(connection, key);
                }
                // The result follows the order of distinctKeys: with A already mapped to 7 and B
                // newly given 12, the map is {7=A, 12=B}.
                result.put(rankId, key);
            }
            return result;
        });
    }

    @Override
    public Map<Long, RangedItemKey> tryGetRankIds(final Collection<RangedItemKey> keys) throws Exception
    {
        if (keys.isEmpty())
        {
            return new LinkedHashMap<>();
        }
        return databaseProvider.run(connection -> {
            final List<RangedItemKey> distinctKeys = new ArrayList<>(new LinkedHashSet<>(keys));
            final Map<RangedItemKey, Long> existing = fetchRankIds(connection, distinctKeys);
            final Map<Long, RangedItemKey> result = new LinkedHashMap<>();
            for (final RangedItemKey key : distinctKeys)
            {
                // Keys without a row are skipped instead of created, so the result can have fewer
                // entries than there are distinct keys.
                if (existing.containsKey(key))
                {
                    result.put(existing.get(key), key);
                }
            }
            return result;
        });
    }

    @Override
    public Optional<Long> get(final RangedItemKey key) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QRankedItemKey table = rankedItemKeyFactory.table();
            final Long rankId = connection.query()
                    .select(table.rankId())
                    .from(table)
                    .where(table.domain().eq(domain.name())
                            .and(table.rangeId().eq(key.getRange()))
                            .and(table.itemKey().eq(key.getItemKey())))
                    .fetchFirst();
            // fetchFirst yields null when no row matches, and that becomes an empty Optional.
            return Optional.ofNullable(rankId);
        });
    }

    @Override
    public Map<Long, RangedItemKey> getIdsInRange(final long rangeId) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QRankedItemKey table = rankedItemKeyFactory.table();
            // Rows come back in ascending row id order, which the LinkedHashMap keeps; each key is
            // rebuilt with RangedItemKey.ranged from the range id and the stored item key.
            final List<Tuple> tuples = connection.query()
                    .select(table.itemKey(), table.rankId())
                    .from(table)
                    .where(table.domain().eq(domain.name()).and(table.rangeId().eq(rangeId)))
                    .orderBy(table.id().asc())
                    .fetch();
            final Map<Long, RangedItemKey> result = new LinkedHashMap<>();
            for (final Tuple tuple : tuples)
            {
                result.put(tuple.get(table.rankId()), RangedItemKey.ranged(rangeId, tuple.get(table.itemKey())));
            }
            return result;
        });
    }

    @Override
    public void deleteRankdItemKeys(final Set<RangedItemKey> keys) throws Exception
    {
        if (keys.isEmpty())
        {
            return;
        }
        databaseProvider.run(connection -> {
            final QRankedItemKey table = rankedItemKeyFactory.table();
            // Only the mapping rows are deleted, per range and per chunk of item keys; a key with
            // no row matches nothing and is passed over.
            for (final Map.Entry<Long, List<String>> range : groupByRange(keys).entrySet())
            {
                for (final List<String> chunk : Lists.partition(range.getValue(), MAX_KEYS_PER_QUERY))
                {
                    connection.query()
                            .delete(table)
                            .where(table.domain().eq(domain.name())
                                    .and(table.rangeId().eq(range.getKey()))
                                    .and(table.itemKey().in(chunk)))
                            .execute();
                }
            }
        });
    }

    private Map<RangedItemKey, Long> fetchRankIds(final ConnectionAdapter connection, final Collection<RangedItemKey> keys)
    {
        final QRankedItemKey table = rankedItemKeyFactory.table();
        final Map<RangedItemKey, Long> result = new HashMap<>();
        for (final Map.Entry<Long, List<String>> range : groupByRange(keys).entrySet())
        {
            for (final List<String> chunk : Lists.partition(range.getValue(), MAX_KEYS_PER_QUERY))
            {
                final List<Tuple> tuples = connection.query()
                        .select(table.itemKey(), table.rankId())
                        .from(table)
                        .where(table.domain().eq(domain.name())
                                .and(table.rangeId().eq(range.getKey()))
                                .and(table.itemKey().in(chunk)))
                        .fetch();
                for (final Tuple tuple : tuples)
                {
                    // The map key is rebuilt from the queried range and the returned item key, so
                    // a caller finds an entry only when its key equals RangedItemKey.ranged of
                    // that range and item key.
                    result.put(RangedItemKey.ranged(range.getKey(), tuple.get(table.itemKey())), tuple.get(table.rankId()));
                }
            }
        }
        return result;
    }

    private long create(final ConnectionAdapter connection, final RangedItemKey key) throws PersistenceException
    {
        final QRankedItemKey table = rankedItemKeyFactory.table();
        // The row is inserted without a rank id because the rank id is derived from the row's
        // generated id, which exists only after the insert.
        final SQLInsertClause insert = connection.query()
                .insert(table)
                .set(table.domain(), domain.name())
                .set(table.rangeId(), key.getRange())
                .set(table.itemKey(), key.getItemKey());
        // The generated key of the insert becomes the mapping id handed to the converter and the
        // row that the update below targets.
        final long mappingId = databaseProvider.executeWithKey(connection, insert, Long.class);
        final RangeToIdConverter converter =
                key.getClassifier() == RangeClassifier.DEFAULT ? defaultRangeConverter : specificRangeConverter;
        final long rankId = converter.toRankId(key, mappingId);
        // Until this update runs the row has no rank id; the update finds the row again by its row
        // id.
        connection.query()
                .update(table)
                .set(table.rankId(), rankId)
                .where(table.id().eq(mappingId))
                .execute();
        return rankId;
    }

    private static Map<Long, List<String>> groupByRange(final Collection<RangedItemKey> keys)
    {
        // The LinkedHashMap keeps ranges in the order they first appear, and item keys are
        // appended as given, so a duplicate in the input stays duplicated in its range's list.
        final Map<Long, List<String>> byRange = new LinkedHashMap<>();
        for (final RangedItemKey key : keys)
        {
            byRange.computeIfAbsent(key.getRange(), range -> new ArrayList<>()).add(key.getItemKey());
        }
        return byRange;
    }
}
