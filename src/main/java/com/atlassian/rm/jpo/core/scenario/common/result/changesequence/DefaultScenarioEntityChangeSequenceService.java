/*
 * Reads and writes per-scenario, per-kind counters in a database table through Querydsl queries on
 * the caller's connection. Only getAll(long) runs its work through the DatabaseProvider instead.
 * increment raises a counter with an SQL update, falls back to an insert when no row exists yet,
 * and then reads the value back. Rows are matched on scenario id together with the enum name of
 * the kind.
 */
package com.atlassian.rm.jpo.core.scenario.common.result.changesequence;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioChangeSequenceFactory;
import com.querydsl.core.Tuple;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the counters in the SCENARIO_CHANGE_SEQUENCE table, one row per scenario and kind of item.
 * Rows are created by the first change of their kind.
 */
@Component("com.atlassian.rm.jpo.core.scenario.common.result.changesequence.DefaultScenarioEntityChangeSequenceService")
public class DefaultScenarioEntityChangeSequenceService implements ScenarioEntityChangeSequenceService
{
    private final DatabaseProvider databaseProvider;
    private final QScenarioChangeSequenceFactory tableFactory;

    @Autowired
    public DefaultScenarioEntityChangeSequenceService(final DatabaseProvider databaseProvider,
                                                      final QScenarioChangeSequenceFactory tableFactory)
    {
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
    }

    @Override
    public long get(final ConnectionAdapter connection, final long scenarioId, final ScenarioEntityTargetType targetType)
    {
        final QScenarioChangeSequence table = tableFactory.table();
        // Kinds are stored by enum name, so renaming a constant leaves its old rows unmatched;
        // fetchFirst gives null when no row exists, and that null is turned into 0.
        final Long value = connection.query().select(table.changeSequence()).from(table)
                .where(table.scenario().eq(scenarioId).and(table.targetType().eq(targetType.name())))
                .fetchFirst();
        return value == null ? 0L : value;
    }

    @Override
    public ScenarioChangeSequence getAll(final long scenarioId) throws Exception
    {
        return databaseProvider.run(connection -> getAll(connection, scenarioId));
    }

    @Override
    public ScenarioChangeSequence getAll(final ConnectionAdapter connection, final long scenarioId)
    {
        final QScenarioChangeSequence table = tableFactory.table();
        final ScenarioChangeSequence sequence = new ScenarioChangeSequence();
        for (final Tuple tuple : connection.query().select(table.targetType(), table.changeSequence()).from(table)
                .where(table.scenario().eq(scenarioId)).fetch())
        {
            // valueOf throws IllegalArgumentException for a stored name that is no longer a
            // constant of ScenarioEntityTargetType.
            sequence.set(ScenarioEntityTargetType.valueOf(tuple.get(table.targetType())), tuple.get(table.changeSequence()));
        }
        return sequence;
    }

    @Override
    public ScenarioChangeSequence increment(final ConnectionAdapter connection, final long scenarioId,
                                            final ScenarioEntityTargetType targetType, final Collection<String> itemKeys)
    {
        final ScenarioChangeSequence sequence = new ScenarioChangeSequence();
        // With no keys, nothing is written and the result is empty, so the caller gets no value
        // for the kind. Otherwise the keys are not used: three keys raise the counter by one, the
        // same as one key.
        if (itemKeys.isEmpty())
        {
            return sequence;
        }
        final QScenarioChangeSequence table = tableFactory.table();
        // The addition happens in SQL, so the row is not read into Java before it is raised.
        final long updated = connection.query().update(table)
                .set(table.changeSequence(), table.changeSequence().add(1L))
                .where(table.scenario().eq(scenarioId).and(table.targetType().eq(targetType.name())))
                .execute();
        // No row matched, so this is the first change of the kind for this scenario and the row
        // starts at 1. Example: the first call inserts 1, and the next call updates it to 2.
        if (updated == 0)
        {
            connection.query().insert(table)
                    .set(table.scenario(), scenarioId)
                    .set(table.targetType(), targetType.name())
                    .set(table.changeSequence(), 1L)
                    .execute();
        }
        // Reads the value back on the same connection, so the result holds what was just written.
        sequence.set(targetType, get(connection, scenarioId, targetType));
        return sequence;
    }

    @Override
    public void delete(final ConnectionAdapter connection, final long scenarioId)
    {
        final QScenarioChangeSequence table = tableFactory.table();
        // Removes the counters of every kind of the scenario; get then returns 0 again for each.
        connection.query().delete(table).where(table.scenario().eq(scenarioId)).execute();
    }
}
