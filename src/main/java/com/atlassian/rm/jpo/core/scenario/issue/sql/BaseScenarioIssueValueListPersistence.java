/*
 * Base for the child tables of scenario issues that hold one value per row, keyed by the owning
 * scenario issue row id. A subclass only names its value column; this class finds the owner column
 * through the table's foreign key to the scenario issue table. Writes go through
 * ScenarioIssueRowIdResolver, which turns a scenario and item key into the issue row id, and then
 * delete and reinsert every row for that owner. Reads take many owner ids at once and return their
 * values grouped by owner, in the order the rows were inserted.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntityFactory;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A child table of scenario issues that holds a list of values per issue row, one value per row
 * (labels, components, resources). The list is always replaced as a whole.
 */
public abstract class BaseScenarioIssueValueListPersistence<Q extends QMultiValueEntity<?>, V>
        extends BaseCascadingDeletePersistence<Q>
{
    private final QEntityFactory<Q> tableFactory;
    private final ScenarioIssueRowIdResolver rowIdResolver;

    protected BaseScenarioIssueValueListPersistence(final DatabaseProvider databaseProvider,
                                                    final QEntityFactory<Q> tableFactory,
                                                    final ScenarioIssueRowIdResolver rowIdResolver)
    {
        // The empty list means deleting through this persistence cascades to no further tables.
        super(databaseProvider, tableFactory, new ArrayList<>());
        this.tableFactory = tableFactory;
        this.rowIdResolver = rowIdResolver;
    }

    /**
     * Resolved anew on each call from the table's foreign key to QScenarioIssue; the Optional get
     * throws if a subclass table declares no such key.
     */
    private static NumberPath<Long> getOwnerColumn(final QMultiValueEntity<?> table)
    {
        return table.foreignKeyTo(QScenarioIssue.class).get();
    }

    protected abstract Path<V> getValueColumn(Q table);

    protected void replaceValues(final ConnectionAdapter connection, final RangedItemKey itemKey,
                                 final Collection<V> values)
    {
        // Resolved before anything is deleted, so an unknown item key throws while the old values
        // are still in place.
        final long rowId = rowIdResolver.getRowId(connection, itemKey);
        final Q table = tableFactory.table();
        // All existing rows of this owner go first, so the stored list ends up exactly equal to
        // the new one, including when the new one is empty.
        connection.query().delete(table).where(getOwnerColumn(table).eq(rowId)).execute();

        // The linked set drops duplicates but keeps first-seen order, and nulls are removed; for
        // example [a, b, a, null] is stored as the two rows a, b.
        final Set<V> distinct = new LinkedHashSet<>(values);
        distinct.remove(null);
        // An empty or all-null input just leaves the owner with no rows, and no insert is run.
        if (distinct.isEmpty())
        {
            return;
        }
        final SQLInsertClause insert = connection.query().insert(table);
        for (V value : distinct)
        {
            // One batched row per distinct value, all sharing the same owner row id.
            insert.set(getOwnerColumn(table), rowId).set(getValueColumn(table), value).addBatch();
        }
        insert.execute();
    }

    protected Map<Long, List<V>> readValues(final ConnectionAdapter connection, final Collection<Long> scenarioIssueIds)
    {
        final Map<Long, List<V>> result = new HashMap<>();
        // No query is run for an empty id list, and the caller gets an empty map.
        if (scenarioIssueIds.isEmpty())
        {
            return result;
        }
        final Q table = tableFactory.table();
        // Ordering by the child row id gives back values in the order replaceValues inserted them.
        final List<Tuple> tuples = connection.query()
                .select(getOwnerColumn(table), getValueColumn(table))
                .from(table)
                .where(getOwnerColumn(table).in(scenarioIssueIds))
                .orderBy(table.id().asc())
                .fetch();
        for (Tuple tuple : tuples)
        {
            // Owners without any rows never get a key, so callers must default a missing key to an
            // empty list.
            result.computeIfAbsent(tuple.get(getOwnerColumn(table)), id -> new ArrayList<>())
                    .add(tuple.get(getValueColumn(table)));
        }
        return result;
    }
}
