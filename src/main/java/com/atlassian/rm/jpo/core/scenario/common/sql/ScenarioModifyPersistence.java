/*
 * Persists a scenario's per-item changes to one table and keeps dependent rows and change
 * sequences in step. Public operations either open their own connection through
 * databaseProvider.run or work on a caller's connection, so several steps can share one
 * connection. Each operation looks up the item's current row with findRow, picks insert, update or
 * removal from that row's ScenarioType, and stamps every write with setLastChange. It then counts
 * the change and raises the sequence through result or increment, folding nested results together
 * with incorporate. Items that vanish for good go through cascadeRevertForeignKeys, which calls
 * the persistences of the referring tables.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCountFactory;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory;
import com.atlassian.rm.jpo.core.scenario.data.ChangeSequenceOutOfSyncException;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Writes the rows of one scenario table. A row says what the scenario does to one item:
 * <ul>
 * <li>adding an item inserts an ADDED row under a new virtual key;</li>
 * <li>changing an item writes its changed fields (with their flags) into its row, which for a
 * stored item is an UPDATED row created on the first change;</li>
 * <li>deleting an item removes the ADDED row of an added item, or makes the row of a stored item
 * a DELETED row;</li>
 * <li>reverting an item removes its row, so the stored item shows again.</li>
 * </ul>
 * When an item goes away for good (an added item is deleted or reverted, a deletion is committed),
 * the rows of other tables that refer to it follow the foreign keys of the configuration: they go
 * away too, or their reference is cleared. Every change raises the scenario's change sequence of
 * the table's kind of item. Made by ScenarioPersistenceFactory for one table.
 */
public class ScenarioModifyPersistence<E extends ScenarioEntity, D, Q extends QScenarioEntity<?>, C extends ScenarioModifyCallback>
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioEntityChangeSequenceService changeSequenceService;
    private final ScenarioItemKeyHandler itemKeyHandler;
    private final EnvironmentAuthenticationContextService authenticationContextService;
    private final QScenarioFactory scenarioTableFactory;
    /**
     * Removes a row by its id; every row removal in this class goes through it.
     */
    private final CascadingDeletePersistence deletePersistence;
    /**
     * Supplies the table, the column writer for descriptions, the entity type and both kinds of
     * foreign keys that point at this table's items.
     */
    private final ScenarioModifyPersistenceConfiguration<E, D, Q> configuration;
    /**
     * Used by removeInsignificantRows to test whether an item's changes still matter and to remove
     * the item when they do not.
     */
    private final ScenarioCascadingRevertPersistence itemPersistence;

    ScenarioModifyPersistence(final DatabaseProvider databaseProvider,
                              final ScenarioEntityChangeSequenceService changeSequenceService,
                              final ScenarioItemKeyHandler itemKeyHandler,
                              final EnvironmentAuthenticationContextService authenticationContextService,
                              final QScenarioFactory scenarioTableFactory,
                              final CascadingDeletePersistence deletePersistence,
                              final ScenarioModifyPersistenceConfiguration<E, D, Q> configuration,
                              final ScenarioCascadingRevertPersistence itemPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.changeSequenceService = changeSequenceService;
        this.itemKeyHandler = itemKeyHandler;
        this.authenticationContextService = authenticationContextService;
        this.scenarioTableFactory = scenarioTableFactory;
        this.deletePersistence = deletePersistence;
        this.configuration = configuration;
        this.itemPersistence = itemPersistence;
    }

    public ScenarioOperationResult add(final ScenarioAddRequest<? extends D> request, final C callback) throws Exception
    {
        // Runs the whole add, including child rows and the sequence increment, inside one
        // databaseProvider.run call.
        return databaseProvider.run(connection -> add(connection, request, callback));
    }

    public ScenarioOperationResult add(final ConnectionAdapter connection, final ScenarioAddRequest<? extends D> request,
                                       final C callback) throws PersistenceException
    {
        try
        {
            final long scenarioId = request.getScenario().getScenarioId();
            // The new item gets a fresh virtual key, and both the child-row key and the returned
            // result use this key.
            final String itemKey = itemKeyHandler.generateRandomUniqueVirtualId();
            final Q table = configuration.getTable();
            final SQLInsertClause insert = connection.query().insert(table)
                    .set(table.itemKey(), itemKey)
                    .set(table.scenario(), scenarioId)
                    .set(table.scenarioType(), ScenarioType.ADDED.name());
            setLastChange(insert, table);
            configuration.setColumnValues(insert, request.getDescription(), table);
            // The callback sees the insert after the configuration's columns are set, so it can
            // add table-specific columns.
            callback.setOnAdd(insert);
            // The generated row id is dropped; later lookups find the row by scenario and item
            // key.
            databaseProvider.executeWithKey(connection, insert, Long.class);

            final RangedItemKey rangedItemKey = RangedItemKey.ranged(scenarioId, itemKey);
            // Child rows are written only after the insert, so the row they belong to already
            // exists.
            callback.performRelatedDatabaseOperations(connection, rangedItemKey);
            // Counts one ADDED change and raises the sequence for the new key alone.
            return result(connection, scenarioId, ScenarioType.ADDED, Collections.singletonList(itemKey));
        }
        catch (Exception e)
        {
            // A PersistenceException passes through unchanged; any other failure is wrapped with
            // this message.
            throw asPersistenceException("Error adding a scenario item.", e);
        }
    }

    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<? extends D> request) throws Exception
    {
        // Without a callback, the no-op adapter is used, so only the configuration's columns are
        // written.
        return databaseProvider.run(connection -> updateInternal(connection, request, new ScenarioModifyCallbackAdapter()));
    }

    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<? extends D> request, final C callback) throws Exception
    {
        return databaseProvider.run(connection -> updateInternal(connection, request, callback));
    }

    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<? extends D> request) throws PersistenceException
    {
        return updateInternal(connection, request, new ScenarioModifyCallbackAdapter());
    }

    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<? extends D> request,
                                          final C callback) throws PersistenceException
    {
        return updateInternal(connection, request, callback);
    }

    /**
     * Writes the changes into the row of every item: the ADDED or UPDATED row it has, or a new
     * UPDATED row for a stored item without one. A deleted item is left as it is. Every item
     * written is in the result, even when the description changes nothing.
     */
    private ScenarioOperationResult updateInternal(final ConnectionAdapter connection,
                                                   final BatchScenarioUpdateRequest<? extends D> request,
                                                   final ScenarioModifyCallback callback) throws PersistenceException
    {
        try
        {
            final long scenarioId = request.getScenario().getScenarioId();
            final ScenarioChangeCount changeCount = new ScenarioChangeCount();
            final List<String> written = new ArrayList<>();
            // A LinkedHashSet drops repeated keys but keeps the first-seen order, so keys [a, b,
            // a] write and count a and b once each.
            for (final String itemKey : new LinkedHashSet<>(request.getItemKeys()))
            {
                final Q table = configuration.getTable();
                final Optional<Row> row = findRow(connection, scenarioId, itemKey);
                final ScenarioType writtenType;
                if (row.isPresent())
                {
                    if (row.get().type == ScenarioType.DELETED)
                    {
                        // A deleted item stays deleted: it gets no write, no count and no sequence
                        // increment.
                        continue;
                    }
                    final SQLUpdateClause update = connection.query().update(table).where(table.id().eq(row.get().id));
                    setLastChange(update, table);
                    configuration.setColumnValues(update, request.getDescription(), table);
                    // An ADDED row gets only the configuration's columns; setOnUpsertWithKey is
                    // reserved for rows of stored items.
                    if (row.get().type == ScenarioType.UPDATED)
                    {
                        callback.setOnUpsertWithKey(itemKey, update);
                    }
                    update.execute();
                    // The count keeps the row's own type, so changing an added item still counts
                    // as ADDED.
                    writtenType = row.get().type;
                }
                else
                {
                    if (ScenarioItemKeyHandler.isScenarioItemKey(itemKey))
                    {
                        // A virtual key without a row has no stored item behind it, so the batch
                        // stops here; items earlier in the loop were already written on this
                        // connection.
                        throw new PersistenceException(String.format("Scenario %d has no item %s.", scenarioId, itemKey));
                    }
                    final SQLInsertClause insert = connection.query().insert(table)
                            .set(table.itemKey(), itemKey)
                            .set(table.scenario(), scenarioId)
                            .set(table.scenarioType(), ScenarioType.UPDATED.name());
                    setLastChange(insert, table);
                    configuration.setColumnValues(insert, request.getDescription(), table);
                    callback.setOnAdd(insert);
                    // This first UPDATED row is both a new row and the row of a stored item, so
                    // both hooks run on it.
                    callback.setOnUpsertWithKey(itemKey, insert);
                    databaseProvider.executeWithKey(connection, insert, Long.class);
                    writtenType = ScenarioType.UPDATED;
                }
                // Child rows are written for every item written, whether its row was updated or
                // newly inserted.
                callback.performRelatedDatabaseOperations(connection, RangedItemKey.ranged(scenarioId, itemKey));
                ScenarioChangeCountFactory.incorporate(changeCount, getTargetType(), writtenType,
                        RangedItemKey.ranged(scenarioId, itemKey));
                written.add(itemKey);
            }
            // All written keys share one sequence increment after the loop.
            return ScenarioOperationResult.from(changeCount, increment(connection, scenarioId, written));
        }
        catch (Exception e)
        {
            throw asPersistenceException("Error updating scenario items.", e);
        }
    }

    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest request) throws Exception
    {
        // Without a callback, the DELETED rows carry only key, scenario, type and last change.
        return databaseProvider.run(connection -> deleteItems(connection, request, new ScenarioInsertCallbackAdapter()));
    }

    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest request,
                                          final ScenarioInsertCallbackAdapter callback) throws Exception
    {
        return databaseProvider.run(connection -> deleteItems(connection, request, callback));
    }

    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest request)
            throws PersistenceException
    {
        return deleteItems(connection, request, new ScenarioInsertCallbackAdapter());
    }

    /**
     * Deletes the items in the scenario: an added item loses its row (and what depends on it); a
     * stored item gets a DELETED row in place of any changes it had. Items already deleted, and
     * virtual keys without a row, are left out of the result.
     */
    private ScenarioOperationResult deleteItems(final ConnectionAdapter connection,
                                                final BatchScenarioItemDeleteRequest request,
                                                final ScenarioInsertCallbackAdapter callback) throws PersistenceException
    {
        try
        {
            final Scenario scenario = request.getScenario();
            final long scenarioId = scenario.getScenarioId();
            final ScenarioOperationResult result = ScenarioOperationResult.empty();
            final List<String> deleted = new ArrayList<>();
            // Repeated keys are handled once each, in first-seen order.
            for (final String itemKey : new LinkedHashSet<>(request.getItemKeys()))
            {
                final Optional<Row> row = findRow(connection, scenarioId, itemKey);
                if (row.isPresent() && row.get().type == ScenarioType.DELETED)
                {
                    continue;
                }
                if (row.isPresent() && row.get().type == ScenarioType.ADDED)
                {
                    // An added item needs no DELETED row because nothing stored lies behind it, so
                    // its row is simply removed and its references are followed.
                    deletePersistence.delete(row.get().id, connection);
                    result.incorporate(cascadeRevertForeignKeys(connection, ScenarioType.ADDED, scenario, itemKey));
                    // The added item still joins the DELETED count below, next to the stored
                    // items.
                    deleted.add(itemKey);
                    continue;
                }
                if (!row.isPresent() && ScenarioItemKeyHandler.isScenarioItemKey(itemKey))
                {
                    // A virtual key without a row names nothing, so it is skipped silently.
                    continue;
                }
                if (row.isPresent())
                {
                    // Any UPDATED row is removed first, so the stored item ends with only the
                    // DELETED row and its field changes are dropped.
                    deletePersistence.delete(row.get().id, connection);
                }
                final Q table = configuration.getTable();
                // No description columns are written, because a DELETED row records only that the
                // item is gone; no foreign keys are followed here, so references to a stored item
                // stay.
                final SQLInsertClause insert = connection.query().insert(table)
                        .set(table.itemKey(), itemKey)
                        .set(table.scenario(), scenarioId)
                        .set(table.scenarioType(), ScenarioType.DELETED.name());
                setLastChange(insert, table);
                callback.setOnAdd(insert, itemKey);
                databaseProvider.executeWithKey(connection, insert, Long.class);
                deleted.add(itemKey);
            }
            // The cascade results gathered above come first, and one DELETED result with a single
            // sequence increment follows for every deleted key.
            result.incorporate(result(connection, scenarioId, ScenarioType.DELETED, deleted));
            return result;
        }
        catch (Exception e)
        {
            throw asPersistenceException("Error deleting scenario items.", e);
        }
    }

    /**
     * Removes the item's row from the scenario, with its child rows. When the row was an ADDED row
     * the item is gone, and the rows referring to it follow the foreign keys; without an UPDATED or
     * DELETED row the stored item shows again, so references to it stay. Nothing happens, and the
     * result is empty, when the item has no row.
     */
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException
    {
        try
        {
            final Optional<Row> row = findRow(connection, scenarioId, itemKey);
            if (!row.isPresent())
            {
                return ScenarioOperationResult.empty();
            }
            // The row is removed before the cascade, so the referring tables see the item already
            // gone.
            deletePersistence.delete(row.get().id, connection);
            final ScenarioOperationResult result = row.get().type == ScenarioType.ADDED
                    ? cascadeRevertForeignKeys(connection, ScenarioType.ADDED, getScenario(connection, scenarioId), itemKey)
                    : ScenarioOperationResult.empty();
            // The change is counted under the type the removed row had; for example, reverting an
            // UPDATED row counts as UPDATED.
            result.incorporate(result(connection, scenarioId, row.get().type, Collections.singletonList(itemKey)));
            return result;
        }
        catch (Exception e)
        {
            throw asPersistenceException("Error deleting a scenario item.", e);
        }
    }

    /**
     * Removes the rows of the items, as delete(connection, scenarioId, itemKey) does for each.
     *
     * @throws ChangeSequenceOutOfSyncException when the request's change sequence is older than the
     *                                          scenario's
     */
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest request)
            throws Exception
    {
        final long scenarioId = request.getScenario().getScenarioId();
        // The check runs before any row is touched, so a stale request changes nothing.
        if (request.getChangeSequence().isOlderThan(changeSequenceService.getAll(connection, scenarioId)))
        {
            throw new ChangeSequenceOutOfSyncException();
        }
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        // Each distinct key is reverted on its own, and the results are merged in request order.
        for (final String itemKey : new LinkedHashSet<>(request.getItemKeys()))
        {
            result.incorporate(delete(connection, scenarioId, itemKey));
        }
        return result;
    }

    /**
     * Follows the foreign keys to the item after its row went away. Only an item that is gone for
     * good (masterType ADDED: an added item; DELETED: a committed deletion) has references to
     * handle: the referring rows of a deleting foreign key go away, other references are cleared.
     * An UPDATED row leaves the item in place, so nothing follows.
     */
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
                                                            final Scenario scenario, final String itemKey) throws Exception
    {
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        // An UPDATED master leaves the item in place, so no reference is handled.
        if (masterType == ScenarioType.UPDATED)
        {
            return result;
        }
        for (final ScenarioForeignKey foreignKey : configuration.getForeignKeys())
        {
            // Throws IllegalArgumentException when the column is not a comparable expression.
            final ComparableExpressionBase<String> column = comparable(foreignKey.getColumn());
            if (foreignKey.isDeleteOnCascade())
            {
                final QScenarioEntity<?> table = foreignKey.getTable();
                // Finds referring rows of the same scenario only; each one is then deleted through
                // the referring table's own persistence, which applies that table's foreign keys
                // in turn.
                final List<String> referringKeys = connection.query().select(table.itemKey()).from(table)
                        .where(table.scenario().eq(scenario.getScenarioId()).and(column.eq(itemKey)))
                        .fetch();
                for (final String referringKey : referringKeys)
                {
                    result.incorporate(foreignKey.getPersistence().delete(connection, scenario.getScenarioId(), referringKey));
                }
            }
            else
            {
                // With forceInsignificance false, a referring row survives unless the cleared
                // reference was all it changed.
                result.incorporate(foreignKey.getPersistence().clearColumn(connection, foreignKey.getColumn(), column,
                        itemKey, foreignKey.getChangedColumn(), scenario, false));
            }
        }
        for (final MultiValueForeignKey foreignKey : configuration.getMultiValueForeignKeys())
        {
            final ComparableExpressionBase<String> valueColumn = comparable(foreignKey.getValueColumn());
            if (foreignKey.isDeleteOnCascade())
            {
                final QScenarioEntity<?> owner = foreignKey.getOwnerTable();
                final QMultiValueEntity<?> values = foreignKey.getValueTable();
                // Distinct owners are selected because one owner may list the item in several
                // value rows, and each owner must be deleted only once.
                final List<String> ownerKeys = connection.query().selectDistinct(owner.itemKey()).from(owner)
                        .innerJoin(values).on(values.ownerColumn(owner).eq(owner.id()))
                        .where(owner.scenario().eq(scenario.getScenarioId()).and(valueColumn.eq(itemKey)))
                        .fetch();
                for (final String ownerKey : ownerKeys)
                {
                    result.incorporate(foreignKey.getOwnerPersistence().delete(connection, scenario.getScenarioId(), ownerKey));
                }
            }
            else
            {
                // The owner rows keep existing unless the removed list entry was their only
                // change.
                result.incorporate(foreignKey.getOwnerPersistence().clearMultiValue(connection, foreignKey.getValueTable(),
                        foreignKey.getValueColumn(), valueColumn, itemKey, foreignKey.getOwnerChangedColumn(), scenario,
                        false));
            }
        }
        return result;
    }

    /**
     * Re-points every reference to itemKey in the referring tables to newItemKey, and returns only
     * the raised sequences.
     */
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final String newItemKey)
    {
        return rewriteForeignKeys(connection, scenarioId, itemKey, Optional.of(newItemKey));
    }

    /**
     * Sets single-value references to itemKey to null and deletes matching multi-value entries.
     */
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                     final String itemKey)
    {
        return rewriteForeignKeys(connection, scenarioId, itemKey, Optional.<String>empty());
    }

    private ScenarioChangeSequence rewriteForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                      final String itemKey, final Optional<String> newItemKey)
    {
        final ScenarioChangeSequence sequence = new ScenarioChangeSequence();
        for (final ScenarioForeignKey foreignKey : configuration.getForeignKeys())
        {
            final QScenarioEntity<?> table = foreignKey.getTable();
            final ComparableExpressionBase<String> column = comparable(foreignKey.getColumn());
            // The referring keys are read first, so the sequence is raised for exactly the rows
            // the update touches.
            final List<String> referringKeys = connection.query().select(table.itemKey()).from(table)
                    .where(table.scenario().eq(scenarioId).and(column.eq(itemKey)))
                    .fetch();
            if (referringKeys.isEmpty())
            {
                // With no referring rows, neither an update nor an increment happens for this key.
                continue;
            }
            final SQLUpdateClause update = connection.query().update(table)
                    .where(table.scenario().eq(scenarioId).and(column.eq(itemKey)));
            if (newItemKey.isPresent())
            {
                update.set(foreignKey.getColumn(), newItemKey.get());
            }
            else
            {
                update.setNull(foreignKey.getColumn());
            }
            // Only the column and the last change are written; changed flags and row significance
            // are not touched here, unlike in clearColumn.
            setLastChange(update, table);
            update.execute();
            sequence.incorporate(changeSequenceService.increment(connection, scenarioId,
                    ScenarioEntityTargetType.fromClass(foreignKey.getEntityType()), referringKeys));
        }
        for (final MultiValueForeignKey foreignKey : configuration.getMultiValueForeignKeys())
        {
            final QScenarioEntity<?> owner = foreignKey.getOwnerTable();
            final QMultiValueEntity<?> values = foreignKey.getValueTable();
            // The column of the value table that holds the id of its owner row.
            final NumberPath<Long> ownerColumn = values.ownerColumn(owner);
            final ComparableExpressionBase<String> valueColumn = comparable(foreignKey.getValueColumn());
            final List<Tuple> valueRows = connection.query().select(values.id(), owner.itemKey()).from(values)
                    .innerJoin(owner).on(ownerColumn.eq(owner.id()))
                    .where(owner.scenario().eq(scenarioId).and(valueColumn.eq(itemKey)))
                    .fetch();
            if (valueRows.isEmpty())
            {
                continue;
            }
            final List<Long> valueIds = new ArrayList<>();
            // An owner that lists the item in several value rows is incremented only once.
            final Set<String> ownerKeys = new LinkedHashSet<>();
            for (final Tuple valueRow : valueRows)
            {
                valueIds.add(valueRow.get(values.id()));
                ownerKeys.add(valueRow.get(owner.itemKey()));
            }
            if (newItemKey.isPresent())
            {
                connection.query().update(values).set(foreignKey.getValueColumn(), newItemKey.get())
                        .where(values.id().in(valueIds)).execute();
            }
            else
            {
                // Without a new key, the value entries are deleted instead of being set to null.
                connection.query().delete(values).where(values.id().in(valueIds)).execute();
            }
            sequence.incorporate(changeSequenceService.increment(connection, scenarioId,
                    ScenarioEntityTargetType.fromClass(foreignKey.getOwnerEntityType()), ownerKeys));
        }
        return sequence;
    }

    /**
     * Clears column path in the scenario's rows where expression equals value: the value becomes
     * null and the changed flag, if given, is unset. A row is removed afterwards when
     * forceInsignificance is true, or when it no longer changes anything.
     */
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connection, final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value,
                                                                      final Optional<BooleanPath> changedColumn,
                                                                      final Scenario scenario,
                                                                      final boolean forceInsignificance) throws Exception
    {
        final long scenarioId = scenario.getScenarioId();
        final Q table = configuration.getTable();
        // The item key is read along with the id, so removeInsignificantRows can act per item.
        final List<Tuple> rows = connection.query().select(table.id(), table.itemKey(), table.scenarioType()).from(table)
                .where(table.scenario().eq(scenarioId).and(expression.eq(value)))
                .fetch();
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        if (rows.isEmpty())
        {
            // Nothing matched, so there is no update, no removal and no sequence increment.
            return result;
        }
        final List<Long> ids = new ArrayList<>();
        for (final Tuple row : rows)
        {
            ids.add(row.get(table.id()));
        }
        // The update targets the collected ids rather than repeating the predicate, so only the
        // rows read above are changed.
        final SQLUpdateClause update = connection.query().update(table).setNull(path).where(table.id().in(ids));
        if (changedColumn.isPresent())
        {
            // The flag is unset because the column no longer holds a change.
            update.set(changedColumn.get(), Boolean.FALSE);
        }
        setLastChange(update, table);
        update.execute();
        result.incorporate(removeInsignificantRows(connection, scenario, table, rows, forceInsignificance));
        return result;
    }

    /**
     * Clears a value held in a multi-value table of this table's rows in the scenario where
     * expression equals value. When path is the matched column itself the value rows are dropped
     * from their lists, otherwise path is set to null in them. The owner rows keep their changed
     * flag (their list did change); one is removed afterwards when forceInsignificance is true, or
     * when it no longer changes anything.
     */
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                          final QMultiValueEntity valueTable,
                                                                          final Path<T> path,
                                                                          final ComparableExpressionBase<T> expression,
                                                                          final T value,
                                                                          final Optional<BooleanPath> changedColumn,
                                                                          final Scenario scenario,
                                                                          final boolean forceInsignificance) throws Exception
    {
        final long scenarioId = scenario.getScenarioId();
        final Q owner = configuration.getTable();
        final QMultiValueEntity<?> values = valueTable;
        final NumberPath<Long> ownerColumn = values.ownerColumn(owner);
        // One tuple comes back per matching value row, so an owner holding several matches appears
        // several times; the IN update below tolerates the repeated ids.
        final List<Tuple> rows = connection.query()
                .select(values.id(), owner.id(), owner.itemKey(), owner.scenarioType()).from(values)
                .innerJoin(owner).on(ownerColumn.eq(owner.id()))
                .where(owner.scenario().eq(scenarioId).and(expression.eq(value)))
                .fetch();
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        if (rows.isEmpty())
        {
            return result;
        }
        final List<Long> valueIds = new ArrayList<>();
        final List<Long> ownerIds = new ArrayList<>();
        for (final Tuple row : rows)
        {
            valueIds.add(row.get(values.id()));
            ownerIds.add(row.get(owner.id()));
        }
        // The deletion branch runs only when the caller passes the same path object as both path
        // and expression.
        if (path.equals(expression))
        {
            connection.query().delete(values).where(values.id().in(valueIds)).execute();
        }
        else
        {
            connection.query().update(values).setNull(path).where(values.id().in(valueIds)).execute();
        }
        final SQLUpdateClause update = connection.query().update(owner).where(owner.id().in(ownerIds));
        if (changedColumn.isPresent())
        {
            // The flag is set rather than cleared, because the owner's list now differs from the
            // stored one.
            update.set(changedColumn.get(), Boolean.TRUE);
        }
        setLastChange(update, owner);
        update.execute();
        result.incorporate(removeInsignificantRows(connection, scenario, owner, rows, forceInsignificance));
        return result;
    }

    private ScenarioOperationResult removeInsignificantRows(final ConnectionAdapter connection, final Scenario scenario,
                                                            final Q table, final List<Tuple> rows,
                                                            final boolean forceInsignificance) throws Exception
    {
        final long scenarioId = scenario.getScenarioId();
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        final ScenarioChangeCount changeCount = new ScenarioChangeCount();
        final List<String> cleared = new ArrayList<>();
        // Each item is handled once, even when several of the rows read above belong to it.
        for (final String itemKey : distinctKeys(table, rows))
        {
            // forceInsignificance short-circuits, so checkSignificance is not called when removal
            // is forced.
            if (forceInsignificance || !itemPersistence.checkSignificance(connection, scenarioId, itemKey))
            {
                // The removal result carries its own counts and increments, so a removed item is
                // not added to cleared.
                result.incorporate(itemPersistence.delete(connection, scenarioId, itemKey));
            }
            else
            {
                // A kept item is counted under its current row type; if no row is found, it is
                // skipped.
                final Optional<Row> row = findRow(connection, scenarioId, itemKey);
                if (row.isPresent())
                {
                    ScenarioChangeCountFactory.incorporate(changeCount, getTargetType(), row.get().type,
                            RangedItemKey.ranged(scenarioId, itemKey));
                    cleared.add(itemKey);
                }
            }
        }
        // One increment covers every item that was kept.
        result.incorporate(ScenarioOperationResult.from(changeCount, increment(connection, scenarioId, cleared)));
        return result;
    }

    private Set<String> distinctKeys(final Q table, final List<Tuple> rows)
    {
        // A LinkedHashSet keeps first-seen order while dropping repeated keys.
        final Set<String> keys = new LinkedHashSet<>();
        for (final Tuple row : rows)
        {
            keys.add(row.get(table.itemKey()));
        }
        return keys;
    }

    /**
     * The added item itemKey was created under generatedItemId: its ADDED row becomes the UPDATED
     * row of that id, holding the description's fields as changes (child rows stay with it). A row
     * the id already had is replaced.
     */
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final Long generatedItemId,
                                                    final D description, final Optional<C> callback)
            throws PersistenceException
    {
        try
        {
            final Optional<Row> row = findRow(connection, scenarioId, itemKey);
            if (!row.isPresent())
            {
                // Without a row there is nothing to convert, so the caller gets an error instead
                // of an empty result.
                throw new PersistenceException(String.format("Scenario %d has no item %s.", scenarioId, itemKey));
            }
            // The stored id becomes the key in string form; for example, id 42 gives key "42".
            final String newItemKey = String.valueOf(generatedItemId);
            final Optional<Row> existing = findRow(connection, scenarioId, newItemKey);
            if (existing.isPresent())
            {
                // Any earlier row of that id is removed first, so the id ends with a single row.
                deletePersistence.delete(existing.get().id, connection);
            }
            final Q table = configuration.getTable();
            // The row is rewritten in place, so its row id, and with it its child rows, stay the
            // same.
            final SQLUpdateClause update = connection.query().update(table)
                    .set(table.itemKey(), newItemKey)
                    .set(table.scenarioType(), ScenarioType.UPDATED.name())
                    .where(table.id().eq(row.get().id));
            setLastChange(update, table);
            configuration.setColumnValues(update, description, table);
            if (callback.isPresent())
            {
                callback.get().setOnUpsertWithKey(newItemKey, update);
            }
            update.execute();
            // Only the new key is counted and incremented; the old virtual key is not in the
            // result.
            return result(connection, scenarioId, ScenarioType.UPDATED, Collections.singletonList(newItemKey));
        }
        catch (Exception e)
        {
            throw asPersistenceException("Error converting a scenario item.", e);
        }
    }

    /**
     * Whether the item's row changes anything by itself: an ADDED or DELETED row does; an UPDATED
     * row does while one of its changed flags is set, or one of its flagless boolean columns is
     * true. False without a row.
     */
    public boolean checkSignificanceOnTableRow(final ConnectionAdapter connection, final long scenarioId,
                                               final String itemKey)
    {
        final Q table = configuration.getTable();
        // Both changed flags and indicator columns make an UPDATED row significant.
        final List<BooleanPath> flags = new ArrayList<>();
        flags.addAll(table.getChangedColumns());
        flags.addAll(table.getIndicatorColumns());
        final List<Expression<?>> columns = new ArrayList<>();
        columns.add(table.scenarioType());
        columns.addAll(flags);
        // One query reads the type and every flag, and fetchFirst takes the first row found.
        final Tuple row = connection.query().select(columns.toArray(new Expression<?>[0]))
                .from(table)
                .where(table.scenario().eq(scenarioId).and(table.itemKey().eq(itemKey)))
                .fetchFirst();
        if (row == null)
        {
            return false;
        }
        // Any type other than UPDATED, which means ADDED or DELETED, is significant by itself.
        if (!ScenarioType.UPDATED.name().equals(row.get(table.scenarioType())))
        {
            return true;
        }
        for (final BooleanPath flag : flags)
        {
            // A null flag counts as false.
            if (Boolean.TRUE.equals(row.get(flag)))
            {
                return true;
            }
        }
        return false;
    }

    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey,
                                         final String targetUserKey)
    {
        final Q table = configuration.getTable();
        // The rows are re-attributed in every scenario of this table; the timestamp and the change
        // sequences stay as they are.
        connection.query().update(table).set(table.lastChangeUser(), targetUserKey)
                .where(table.lastChangeUser().eq(currentUserKey)).execute();
    }

    private ScenarioEntityTargetType getTargetType()
    {
        return ScenarioEntityTargetType.fromClass(configuration.getEntityType());
    }

    /**
     * Empty when the item has no row in the scenario; fetchFirst takes the first row if several
     * match, and ScenarioType.valueOf throws on a type name it does not know.
     */
    private Optional<Row> findRow(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        final Q table = configuration.getTable();
        final Tuple tuple = connection.query().select(table.id(), table.scenarioType()).from(table)
                .where(table.scenario().eq(scenarioId).and(table.itemKey().eq(itemKey)))
                .fetchFirst();
        if (tuple == null)
        {
            return Optional.empty();
        }
        return Optional.of(new Row(tuple.get(table.id()), ScenarioType.valueOf(tuple.get(table.scenarioType()))));
    }

    /**
     * Rebuilds the Scenario from its stored plan id, and throws when the scenario row does not
     * exist.
     */
    private Scenario getScenario(final ConnectionAdapter connection, final long scenarioId) throws PersistenceException
    {
        final QScenario scenarioTable = scenarioTableFactory.table();
        final Long planId = connection.query().select(scenarioTable.plan()).from(scenarioTable)
                .where(scenarioTable.id().eq(scenarioId)).fetchFirst();
        if (planId == null)
        {
            throw new PersistenceException(String.format("Scenario %d does not exist.", scenarioId));
        }
        return new DefaultScenario(scenarioId, planId);
    }

    private void setLastChange(final StoreClause<?> clause, final QScenarioEntity<?> table)
    {
        // The timestamp is wall-clock time in milliseconds.
        clause.set(table.lastChangeTimestamp(), System.currentTimeMillis());
        final String userKey = authenticationContextService.getCurrentUserKey();
        if (userKey == null)
        {
            // Without a current user, the column is explicitly written as SQL null.
            clause.setNull(table.lastChangeUser());
        }
        else
        {
            clause.set(table.lastChangeUser(), userKey);
        }
    }

    private ScenarioChangeSequence increment(final ConnectionAdapter connection, final long scenarioId,
                                             final List<String> itemKeys)
    {
        return changeSequenceService.increment(connection, scenarioId, getTargetType(), itemKeys);
    }

    /**
     * Counts every key under one type and raises the sequence once; for example, keys [a, b] with
     * DELETED make two DELETED counts and a single increment that covers both.
     */
    private ScenarioOperationResult result(final ConnectionAdapter connection, final long scenarioId,
                                           final ScenarioType scenarioType, final List<String> itemKeys)
    {
        final ScenarioChangeCount changeCount = new ScenarioChangeCount();
        for (final String itemKey : itemKeys)
        {
            ScenarioChangeCountFactory.incorporate(changeCount, getTargetType(), scenarioType,
                    RangedItemKey.ranged(scenarioId, itemKey));
        }
        return ScenarioOperationResult.from(changeCount, increment(connection, scenarioId, itemKeys));
    }

    @SuppressWarnings("unchecked")
    private static ComparableExpressionBase<String> comparable(final Path<String> column)
    {
        // Foreign-key columns must support eq comparisons against the item key, so other path
        // kinds are refused here.
        if (!(column instanceof ComparableExpressionBase))
        {
            throw new IllegalArgumentException("A foreign key column must be a string column: " + column);
        }
        return (ComparableExpressionBase<String>) column;
    }

    private static PersistenceException asPersistenceException(final String message, final Exception exception)
    {
        return exception instanceof PersistenceException
                ? (PersistenceException) exception
                : new PersistenceException(message, exception);
    }

    /**
     * The id and type of an item's row, as read by findRow.
     */
    private static final class Row
    {
        private final long id;
        private final ScenarioType type;

        private Row(final long id, final ScenarioType type)
        {
            this.id = id;
            this.type = type;
        }
    }
}
