/*
 * Every public operation is a one-line delegation to one of two helpers made by the
 * ScenarioPersistenceFactory. Both helpers get this object as their configuration, so they can
 * call back into getTable, getExtractorFactory, getOrderByClause, getForeignKeys,
 * getMultiValueForeignKeys and getEntityType. A subclass supplies the row mapping in extract and
 * may override the foreign key lists; everything else stays shared. Reads by item key, by row id
 * or by scenario all end in the extractor built by getExtractorFactory, which turns each tuple
 * into an entity through extract.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * What the skill, stage, sprint and planned capacity persistences share: reads go to the shared
 * read persistence and writes to the shared modify persistence, both configured by this object. No
 * other table refers to the rows unless a subclass names the foreign keys.
 */
public abstract class BaseScenarioItemPersistence<E extends ScenarioEntity, D, Q extends QScenarioEntity<?>>
        extends BaseCascadingDeletePersistence<Q>
        implements ScenarioItemReadPersistence<E>, ScenarioItemForeignKeyPersistence, ScenarioCascadingRevertPersistence,
        ScenarioItemConvertPersistence<D, Void>, ScenarioModifyPersistenceConfiguration<E, D, Q>,
        ScenarioReadPersistenceConfiguration<E, Q>
{
    /**
     * Protected so subclasses can build their own scenario-aware queries next to the shared ones.
     */
    protected final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    /**
     * Built once in the constructor; the modify operations, revert and the foreign key updates all
     * go through it.
     */
    protected final ScenarioModifyPersistence<E, D, Q, ScenarioModifyCallback> scenarioModifyPersistence;
    /**
     * Kept because getTable asks it for a table on every call rather than caching one.
     */
    private final QEntityFactory<Q> tableFactory;
    private final Class<E> entityType;
    private final ScenarioReadPersistence<E, Q> readPersistence;

    /**
     * The factory receives this before any subclass constructor body has run, so a configuration
     * method it calls at once would see subclass fields still unset. Configuration overrides
     * should therefore not depend on subclass state.
     */
    protected BaseScenarioItemPersistence(final DatabaseProvider databaseProvider, final QEntityFactory<Q> tableFactory,
                                          final Class<E> entityType,
                                          final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                          final ScenarioPersistenceFactory scenarioPersistenceFactory)
    {
        super(databaseProvider, tableFactory, new ArrayList<>());
        this.tableFactory = tableFactory;
        this.entityType = entityType;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    /**
     * Maps one tuple, selected with the extractor's columns, to an entity. Read the values through
     * the paths of the table passed in, which is the instance the query selected from. A
     * DataValidationException thrown here ends the whole read, not just the one row.
     */
    protected abstract E extract(Q table, Tuple tuple) throws DataValidationException;

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    /**
     * Asks whether this table's row for itemKey in the scenario still holds any change.
     */
    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        return scenarioModifyPersistence.checkSignificanceOnTableRow(connection, scenarioId, itemKey);
    }

    /**
     * Pass-through: the interface's rules on changed flags and on rows left without change are
     * carried out by the modify helper.
     */
    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connection, final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value,
                                                                      final Optional<BooleanPath> changedColumn,
                                                                      final Scenario scenario,
                                                                      final boolean forceInsignificance)
            throws Exception
    {
        return scenarioModifyPersistence.clearColumn(connection, path, expression, value, changedColumn, scenario,
                forceInsignificance);
    }

    /**
     * Here table is the multi-value table whose value rows belong to this table's rows; it is
     * passed on unchanged.
     */
    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                          final QMultiValueEntity table,
                                                                          final Path<T> path,
                                                                          final ComparableExpressionBase<T> expression,
                                                                          final T value,
                                                                          final Optional<BooleanPath> changedColumn,
                                                                          final Scenario scenario,
                                                                          final boolean forceInsignificance)
            throws Exception
    {
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn,
                scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
                                                            final Scenario scenario, final String itemKey) throws Exception
    {
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    /**
     * The callback argument is ignored and Optional.empty() is always passed on, since with Void
     * as the callback type there is no value to carry.
     */
    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final Long generatedItemId,
                                                    final D description, final Optional<Void> callback)
            throws PersistenceException, DataValidationException
    {
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description,
                Optional.empty());
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws Exception
    {
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    /**
     * Returns the helper's ScenarioChangeSequence for moving references from itemKey to
     * newItemKey. Unlike the revert methods, it declares no checked exception.
     */
    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final String newItemKey)
    {
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    /**
     * Same as updateForeignKeys, except that references to itemKey are set to null instead of to a
     * new key.
     */
    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                     final String itemKey)
    {
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    /**
     * Runs on the caller's connection, so it sees that connection's own uncommitted writes. The
     * overloads without a ConnectionAdapter leave the connection to the read helper.
     */
    @Override
    public Optional<E> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<E> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<E> getSubSet(final ConnectionAdapter connection, final long scenarioId, final Set<String> itemKeys)
            throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
    }

    @Override
    public List<E> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    /**
     * scenarioType narrows the rows to the ADDED, UPDATED or DELETED ones.
     */
    @Override
    public List<E> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    /**
     * An empty scenarioType returns rows of every type, matching buildSelectQueryForAll, which
     * adds no type condition in that case.
     */
    @Override
    public List<E> getAll(final ConnectionAdapter connection, final long scenarioId,
                          final Optional<ScenarioType> scenarioType) throws PersistenceException
    {
        return readPersistence.getAll(connection, scenarioId, scenarioType);
    }

    /**
     * Only the item keys come back, as strings, not entities.
     */
    @Override
    public Collection<String> getAllKeys(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId,
                                         final ScenarioType scenarioType) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId)
            throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(final long scenarioId) throws Exception
    {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(final long scenarioId, final String itemKey) throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId) throws Exception
    {
        return readPersistence.getChangeCount(scenarioId);
    }

    /**
     * One long for the whole scenario, not the per-kind ScenarioChangeSequence.
     */
    @Override
    public long getChangeSequence(final long scenarioId) throws Exception
    {
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey)
    {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    /**
     * Looks up by the row's own id, not by scenario and item key.
     */
    @Override
    public Optional<E> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    /**
     * A new empty list on every call. Subclasses whose items are referred to by other scenario
     * tables override this method and getMultiValueForeignKeys.
     */
    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        return new ArrayList<>();
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        return new ArrayList<>();
    }

    /**
     * Each call makes a new extractor over a new table from getTable. The anonymous subclass
     * ignores the connection and hands each tuple to this class's extract.
     */
    @Override
    public TupleEntityExtractorFactory<E> getExtractorFactory()
    {
        return () -> new BaseTupleEntityExtractor<E, Q>(getTable())
        {
            @Override
            protected E extract(final ConnectionAdapter connection, final Tuple tuple) throws DataValidationException
            {
                // The qualifier is needed: unqualified, extract would resolve to the extractor's
                // own method of the same name and fail to compile. getTable() here is the
                // extractor's own, so the table matches the one the query selected from.
                return BaseScenarioItemPersistence.this.extract(getTable(), tuple);
            }
        };
    }

    /**
     * Rows come back in ascending id order, so the order of entity lists is repeatable. The
     * unchecked warning comes from the raw Comparable in the return type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.of(getTable().id().asc());
    }

    /**
     * Returns a new table object on each call, always under the factory's default alias. Keep the
     * returned instance when the same one is needed across several steps.
     */
    @Override
    public Q getTable()
    {
        return tableFactory.table();
    }

    @Override
    public Class<E> getEntityType()
    {
        return entityType;
    }
}
