/*
 * Reads one kind of scenario entity from the table supplied by the configuration. Each public
 * method either asks the database provider for a connection or uses the caller's
 * ConnectionAdapter. Full-entity reads go through a TupleEntityExtractor that is created fresh for
 * each call: it builds the base query and supplies the columns to select, and the rows are then
 * turned back into entities. When the configuration defines an order, it is appended to that
 * query. Lighter reads query the table directly for keys, change metadata, change counts and
 * per-user counts, and the change sequence is handed off to a separate service.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultMetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCountFactory;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

/**
 * A base read persistence implementation for scenario entities
 */
public class ScenarioReadPersistence<TScenarioEntity extends ScenarioEntity, TQEntity extends QScenarioEntity>
        implements ScenarioItemReadPersistence<TScenarioEntity> {
    /**
     * Used by the overloads that take no connection, which run their work on a connection this
     * provider supplies.
     */
    private final DatabaseProvider databaseProvider;

    /**
     * Used only by getChangeSequence.
     */
    private final ScenarioEntityChangeSequenceService scenarioEntityChangeSequenceService;

    /**
     * Supplies the table, the extractor factory, the entity class and the optional ordering that
     * every query here relies on.
     */
    private final ScenarioReadPersistenceConfiguration<TScenarioEntity, TQEntity> configuration;

    ScenarioReadPersistence(DatabaseProvider databaseProvider,
                            ScenarioEntityChangeSequenceService scenarioEntityChangeSequenceService,
                            ScenarioReadPersistenceConfiguration<TScenarioEntity, TQEntity> configuration) {
        this.databaseProvider = databaseProvider;
        this.scenarioEntityChangeSequenceService = scenarioEntityChangeSequenceService;
        this.configuration = configuration;
    }

    @Override
    public List<TScenarioEntity> getAll(final long scenarioId) throws Exception {
        // No scenario-type filter and no extra condition, so every entity stored for the scenario
        // is read.
        return databaseProvider.run(connection ->
                getAllInternal(connection, scenarioId, Optional.empty(), Optional.empty()));
    }

    @Override
    public List<TScenarioEntity> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception {
        return databaseProvider.run(connection ->
                getAllInternal(connection, scenarioId, Optional.of(scenarioType), Optional.empty()));
    }

    /**
     * Runs on the caller's connection; the optional type filter is passed to the extractor as
     * given.
     */
    @Override
    public List<TScenarioEntity> getAll(final ConnectionAdapter connectionAdapter,
                                                   final long scenarioId,
                                                   final Optional<ScenarioType> scenarioType) throws PersistenceException {
        return getAllInternal(connectionAdapter, scenarioId, scenarioType, Optional.empty());
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, final ScenarioType scenarioType) throws Exception {
        return databaseProvider.run(connection -> getAllKeys(connection, scenarioId, scenarioType));
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, final ScenarioType scenarioType) throws PersistenceException {
        // The type is compared by its enum name, as stored in the column. A null type fails at
        // name() inside the try block, so it surfaces as a PersistenceException.
        try {
            final QScenarioEntity<?> table = configuration.getTable();
            return connection.query()
                    .select(table.itemKey())
                    .from(table)
                    .where(table.scenario().eq(scenarioId)
                            .and(table.scenarioType().eq(scenarioType.name())))
                    .fetch();
        } catch (Exception exception) {
            throw new PersistenceException("Error retrieving scenario entity keys.", exception);
        }
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException {
        // No type filter and no distinct, so one key is returned per matching row of any scenario
        // type.
        try {
            final QScenarioEntity<?> table = configuration.getTable();
            return connection.query()
                    .select(table.itemKey())
                    .from(table)
                    .where(table.scenario().eq(scenarioId))
                    .fetch();
        } catch (Exception exception) {
            throw new PersistenceException("Error retrieving scenario entity keys.", exception);
        }
    }

    /**
     * The function receives the configured table so callers can build predicates on its columns.
     * Returning empty adds no condition. Anything the function throws happens before the try in
     * getAllInternal, so it is not wrapped.
     */
    public List<TScenarioEntity> getAllWithAdditionalWhere(final ConnectionAdapter connectionAdapter,
                                                                      final long scenarioId,
                                                                      final Function<TQEntity, Optional<BooleanExpression>> additionalWhereFunction) throws PersistenceException {
        final TQEntity table = configuration.getTable();
        return getAllInternal(connectionAdapter, scenarioId, Optional.empty(), additionalWhereFunction.apply(table));
    }

    private List<TScenarioEntity> getAllInternal(final ConnectionAdapter connection,
                                                            final long scenarioId,
                                                            final Optional<ScenarioType> scenarioType,
                                                            final Optional<BooleanExpression> additionalWhere) throws PersistenceException {
        try {
            // A new extractor is made per call, so extractors carry no state between reads.
            final TupleEntityExtractor<TScenarioEntity> extractor = configuration.getExtractorFactory().create();
            SQLQuery<?> select = extractor.buildSelectQueryForAll(connection, scenarioId, scenarioType);
            // Querydsl combines an extra where with the base query's conditions using AND.
            if (additionalWhere.isPresent()) {
                select = select.where(additionalWhere.get());
            }
            // Ordering must be added before the projection and fetch. The helper mutates this
            // query in place, so its result needs no reassignment.
            applyOrderByIfDefined(select);
            final List<Tuple> tuples = select.select(extractor.getColumns()).fetch();
            // Both the connection and the fetched rows go to the extractor, which builds the
            // entity list.
            return extractor.extractAll(connection, tuples);
        } catch (Exception exception) {
            throw new PersistenceException("Error retrieving scenario entities.", exception);
        }
    }

    @Override
    public Optional<TScenarioEntity> get(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey) throws PersistenceException {
        // The extractor is created outside the try, so a failure in the factory is not wrapped as
        // a PersistenceException.
        final TupleEntityExtractor<TScenarioEntity> extractor = configuration.getExtractorFactory().create();
        try {
            final SQLQuery<?> select = extractor.buildSelectQueryForItemKey(connection, scenarioId, itemKey);
            final List<Tuple> results = select.select(extractor.getColumns()).fetch();
            // The extractor decides how zero or several matching rows turn into the Optional.
            return extractor.extractSingle(connection, results);
        } catch (Exception exception) {
            throw new PersistenceException("Error retrieving scenario entities.", exception);
        }
    }

    @Override
    public List<TScenarioEntity> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception {
        return databaseProvider.run(connection -> getSubSet(connection, scenarioId, itemKeys));
    }

    @Override
    public List<TScenarioEntity> getSubSet(final ConnectionAdapter connection,
                                                      final long scenarioId,
                                                      final Set<String> itemKeys) throws PersistenceException {
        // Returns a new empty list without building or running any query.
        if (itemKeys.isEmpty()) {
            return new ArrayList<>(); // short-circuit
        }

        try {
            final TupleEntityExtractor<TScenarioEntity> extractor = configuration.getExtractorFactory().create();
            final SQLQuery<?> select = extractor.buildSelectQueryForItemKeys(connection, scenarioId, itemKeys);
            applyOrderByIfDefined(select);
            final List<Tuple> results = select.select(extractor.getColumns()).fetch();
            return extractor.extractAll(connection, results);
        } catch (Exception exception) {
            throw new PersistenceException("Error retrieving scenario entities for subset.", exception);
        }
    }

    @Override
    public Optional<TScenarioEntity> get(long id) throws Exception {
        // The extractor is built before the connection is obtained, and errors here propagate as
        // the provider's run throws them, with no PersistenceException wrapping.
        final TupleEntityExtractor<TScenarioEntity> extractor = configuration.getExtractorFactory().create();
        return databaseProvider.run(connection -> {
            final SQLQuery<?> select = extractor.buildSelectQueryForItemId(connection, id);
            final List<Tuple> results = select.select(extractor.getColumns()).fetch();
            return extractor.extractSingle(connection, results);
        });
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception {
        return databaseProvider.run(connection -> {
            final List<MetaAwareScenarioEntity> entities = new ArrayList<>();
            final QScenarioEntity<?> table = configuration.getTable();
            // Ordered newest change first, so the returned list starts with the most recently
            // changed item.
            final List<Tuple> tuples = connection.query().select(
                    table.itemKey(),
                    table.scenarioType(),
                    table.lastChangeTimestamp(),
                    table.lastChangeUser())
                    .from(table)
                    .where(table.scenario().eq(scenarioId))
                    .orderBy(table.lastChangeTimestamp().desc())
                    .fetch();
            for (Tuple tuple : tuples) {
                entities.add(new DefaultMetaAwareScenarioEntity(
                        tuple.get(table.itemKey()),
                        ScenarioType.valueOf(tuple.get(table.scenarioType())),
                        tuple.get(table.lastChangeTimestamp()),
                        tuple.get(table.lastChangeUser())));
            }
            return entities;
        });
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception {
        return databaseProvider.run(connection -> {
            final QScenarioEntity<?> table = configuration.getTable();
            // Querydsl's fetchOne gives null when no row matches and throws if more than one does.
            final Tuple tuple = connection.query().select(
                    table.itemKey(),
                    table.scenarioType(),
                    table.lastChangeTimestamp(),
                    table.lastChangeUser())
                    .from(table)
                    .where(table.scenario().eq(scenarioId).and(table.itemKey().eq(itemKey)))
                    .fetchOne();
            if (tuple == null) {
                return Optional.empty();
            }

            return Optional.of(new DefaultMetaAwareScenarioEntity(
                    tuple.get(table.itemKey()),
                    ScenarioType.valueOf(tuple.get(table.scenarioType())),
                    tuple.get(table.lastChangeTimestamp()),
                    tuple.get(table.lastChangeUser())));
        });
    }

    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId) throws Exception {
        return databaseProvider.run(connection -> {
            // The entity class is mapped to a target type so that counts are bucketed under this
            // entity kind.
            final ScenarioEntityTargetType targetType = ScenarioEntityTargetType.fromClass(configuration.getEntityType());
            final ScenarioChangeCount changeCount = new ScenarioChangeCount();

            QScenarioEntity<?> table = configuration.getTable();
            final List<Tuple> tuples = connection.query()
                    .select(table.scenarioType(), table.itemKey())
                    .from(table)
                    .where(table.scenario().eq(scenarioId))
                    .fetch();
            for (Tuple tuple : tuples) {
                final ScenarioType type = ScenarioType.valueOf(tuple.get(table.scenarioType()));
                final String itemKey = tuple.get(table.itemKey());
                // Each row adds one item, keyed by scenario id plus item key, to the bucket for
                // its scenario type.
                ScenarioChangeCountFactory.incorporate(changeCount, targetType, type, RangedItemKey.ranged(scenarioId, itemKey));
            }
            return changeCount;
        });
    }

    @Override
    public long getChangeSequence(final long scenarioId) throws Exception {
        // Uses the same class-derived target type as getChangeCount, so both describe the same
        // kind of entity.
        return databaseProvider.run(connection -> scenarioEntityChangeSequenceService.get(connection, scenarioId, ScenarioEntityTargetType.fromClass(configuration.getEntityType())));
    }

    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey) {
        QScenarioEntity<?> table = configuration.getTable();
        // There is no scenario filter, so rows last changed by this user are counted across all
        // scenarios.
        return (int) connection.query().from(table)
                .where(table.lastChangeUser().eq(userKey))
                .fetchCount();
    }

    /**
     * Without a configured clause the query carries no ORDER BY, and row order is left to the
     * database.
     */
    private void applyOrderByIfDefined(SQLQuery<?> select) {
        Optional<OrderSpecifier<? extends Comparable>> orderByClause = configuration.getOrderByClause();
        if (orderByClause.isPresent()) {
            select.orderBy(orderByClause.get());
        }
    }
}
