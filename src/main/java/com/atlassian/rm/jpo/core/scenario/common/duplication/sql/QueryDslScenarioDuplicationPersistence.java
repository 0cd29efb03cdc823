/*
 * Copies scenario rows between scenarios in two phases. prepareForDuplication reads the source
 * scenario's rows in id order and builds one unexecuted insert per row, setting the copy's key and
 * target scenario and copying the other columns through a PathOverride. The caller may add to
 * these inserts before executePreparedDuplication runs them in the same order and returns the old
 * and new ids and keys. duplicate copies the child rows of one owner row directly, and rank places
 * ranked copies after their originals.
 */
package com.atlassian.rm.jpo.core.scenario.common.duplication.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.KeyRankService;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.common.duplication.sql.QueryDslScenarioDuplicationPersistence")
public class QueryDslScenarioDuplicationPersistence implements ScenarioDuplicationPersistence
{
    private final DatabaseProvider databaseProvider;
    private final ScenarioItemKeyHandler itemKeyHandler;

    @Autowired
    public QueryDslScenarioDuplicationPersistence(final DatabaseProvider databaseProvider,
                                                  final ScenarioItemKeyHandler itemKeyHandler)
    {
        this.databaseProvider = databaseProvider;
        this.itemKeyHandler = itemKeyHandler;
    }

    @Override
    public LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> prepareForDuplication(
            final ConnectionAdapter connection, final long sourceScenarioId, final long targetScenarioId,
            final QScenarioEntity<?> table, final PathOverride override, final Path<?>... columnsSetByCaller)
    {
        // These columns are left out of the copy: the caller's own; the id, which comes back
        // generated from the insert; and the key and scenario, which are set just below.
        final List<Path<?>> skipped = new ArrayList<>(Arrays.asList(columnsSetByCaller));
        skipped.add(table.id());
        skipped.add(table.itemKey());
        skipped.add(table.scenario());
        final LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> prepared = new LinkedHashMap<>();
        for (final Tuple row : connection.query().select(table.all()).from(table)
                .where(table.scenario().eq(sourceScenarioId)).orderBy(table.id().asc()).fetch())
        {
            final String originalItemKey = row.get(table.itemKey());
            // Rows of ADDED items exist only in the scenario, so their copies need a new virtual
            // key to stay distinct; any other row names a stored item and keeps its key. The type
            // column is compared with the enum's name as stored text.
            final String duplicateItemKey = ScenarioType.ADDED.name().equals(row.get(table.scenarioType()))
                    ? itemKeyHandler.generateRandomUniqueVirtualId()
                    : originalItemKey;
            final SQLInsertClause insert = connection.query().insert(table)
                    .set(table.itemKey(), duplicateItemKey)
                    .set(table.scenario(), targetScenarioId);
            copyColumns(insert, table, row, override, skipped);
            // The map is insertion-ordered, so executing it later keeps the source id order.
            prepared.put(new PreparedScenarioDuplication(row.get(table.id()), originalItemKey, duplicateItemKey, row), insert);
        }
        return prepared;
    }

    @Override
    public List<ScenarioDuplication> executePreparedDuplication(
            final ConnectionAdapter connection, final LinkedHashMap<PreparedScenarioDuplication, SQLInsertClause> duplications)
    {
        final List<ScenarioDuplication> done = new ArrayList<>();
        for (final Map.Entry<PreparedScenarioDuplication, SQLInsertClause> entry : duplications.entrySet())
        {
            // executeWithKey runs the insert and returns the generated id of the copy.
            final Long duplicateId = databaseProvider.executeWithKey(connection, entry.getValue(), Long.class);
            final PreparedScenarioDuplication prepared = entry.getKey();
            done.add(new ScenarioDuplication(prepared.getOriginalId(), duplicateId, prepared.getOriginalItemKey(),
                    prepared.getDuplicateItemKey()));
        }
        return done;
    }

    @Override
    public void duplicate(final ConnectionAdapter connection, final long originalId, final long duplicateId,
                          final NumberPath<Long> ownerColumn, final QEntity<?> table, final PathOverride override)
    {
        // The id is generated and the owner column is set to the copied owner, so both are
        // excluded from copying.
        final List<Path<?>> skipped = new ArrayList<>();
        skipped.add(table.id());
        skipped.add(ownerColumn);
        for (final Tuple row : connection.query().select(table.all()).from(table)
                .where(ownerColumn.eq(originalId)).orderBy(table.id().asc()).fetch())
        {
            final SQLInsertClause insert = connection.query().insert(table).set(ownerColumn, duplicateId);
            copyColumns(insert, table, row, override, skipped);
            // Each child copy is inserted at once and nothing is returned, so its new id is not
            // available to callers.
            insert.execute();
        }
    }

    @Override
    public void rank(final KeyRankService keyRankService, final ConnectionAdapter connection, final long sourceScenarioId,
                     final long targetScenarioId, final List<ScenarioDuplication> duplications) throws Exception
    {
        for (final ScenarioDuplication duplication : duplications)
        {
            final RangedItemKey original = RangedItemKey.ranged(sourceScenarioId, duplication.getOriginalItemKey());
            // Unranked originals are skipped. Each ranked copy is placed right after its own
            // original, with the copy's key ranged in the target scenario and the original's in
            // the source.
            if (keyRankService.hasRankId(original))
            {
                keyRankService.rankAfter(connection,
                        Collections.singletonList(RangedItemKey.ranged(targetScenarioId, duplication.getDuplicateItemKey())),
                        original);
            }
        }
    }

    private static void copyColumns(final SQLInsertClause insert, final QEntity<?> table, final Tuple row,
                                    final PathOverride override, final List<Path<?>> skipped)
    {
        // table.getColumns decides what is copied, so a new column is copied automatically unless
        // it is in skipped; skipped is matched with equals.
        for (final Path<?> column : table.getColumns())
        {
            if (!skipped.contains(column))
            {
                copyColumn(insert, column, row, override);
            }
        }
    }

    private static <T> void copyColumn(final SQLInsertClause insert, final Path<T> column, final Tuple row,
                                       final PathOverride override)
    {
        // The override sees every copied column, so it can remap any value, for example a key that
        // names another copied item.
        final T value = override.override(column, row.get(column), row);
        if (value == null)
        {
            // A null goes in as an explicit setNull, so the column is written as NULL rather than
            // omitted.
            insert.setNull(column);
        }
        else
        {
            insert.set(column, value);
        }
    }
}
