/*
 * Builds every select query through buildQuery, which sets only the table and the condition, and
 * turns the rows that come back into entities with the subclass's extract. The caller runs the
 * query with getColumns as the select list and then passes the tuples to extractAll or
 * extractSingle, so the query and the extractor must agree on the columns.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An extractor for a scenario table read without joins: one tuple per row, holding every column of
 * the table. Subclasses turn one tuple into an entity; they may widen the query by overriding
 * buildQuery and getColumns.
 */
public abstract class BaseTupleEntityExtractor<E, Q extends QScenarioEntity<?>> implements TupleEntityExtractor<E>
{
    /**
     * Matches s:<scenario id>-i:<item key>. For example, s:12-i:SCEN-5 gives scenario 12 and key
     * SCEN-5, and s:-3-i:a-b gives -3 and a-b, because the key group takes everything to the end.
     */
    private static final Pattern COMBINED_KEY = Pattern.compile("^s:(-?\\d+)-i:(.*)$");

    private final Q table;

    protected BaseTupleEntityExtractor(final Q table)
    {
        this.table = table;
    }

    protected Q getTable()
    {
        return table;
    }

    protected abstract E extract(ConnectionAdapter connection, Tuple tuple) throws PersistenceException, DataValidationException;

    /**
     * Sets no select list; override this together with getColumns to add joins.
     */
    protected SQLQuery<?> buildQuery(final ConnectionAdapter connection, final BooleanExpression where)
    {
        return connection.query().from(table).where(where);
    }

    @Override
    public SQLQuery<?> buildSelectQueryForAll(final ConnectionAdapter connection, final long scenarioId,
                                              final Optional<ScenarioType> scenarioType)
    {
        // The type condition compares against the enum constant's name(), which is the text held
        // in SCENARIO_TYPE.
        BooleanExpression where = table.scenario().eq(scenarioId);
        if (scenarioType.isPresent())
        {
            where = where.and(table.scenarioType().eq(scenarioType.get().name()));
        }
        return buildQuery(connection, where);
    }

    @Override
    public SQLQuery<?> buildSelectQueryForItemKey(final ConnectionAdapter connection, final long scenarioId,
                                                  final String itemKey)
    {
        return buildQuery(connection, table.scenario().eq(scenarioId).and(table.itemKey().eq(itemKey)));
    }

    @Override
    public SQLQuery<?> buildSelectQueryForItemKeys(final ConnectionAdapter connection, final long scenarioId,
                                                   final Set<String> itemKeys)
    {
        return buildQuery(connection, table.scenario().eq(scenarioId).and(table.itemKey().in(itemKeys)));
    }

    @Override
    public SQLQuery<?> buildSelectQueryForItemId(final ConnectionAdapter connection, final long id)
    {
        // Not limited to a scenario: the row id alone picks the row.
        return buildQuery(connection, table.id().eq(id));
    }

    @Override
    public SQLQuery<?> buildSelectQueryForCombinedKey(final ConnectionAdapter connection, final String combinedKey)
    {
        final Matcher matcher = COMBINED_KEY.matcher(combinedKey);
        if (!matcher.matches())
        {
            // A malformed key, such as one without the s: prefix, yields a query with an id IS
            // NULL condition instead of an exception.
            return buildQuery(connection, table.id().isNull());
        }
        // Long.parseLong throws NumberFormatException when the digits exceed the long range, for
        // example twenty nines.
        return buildSelectQueryForItemKey(connection, Long.parseLong(matcher.group(1)), matcher.group(2));
    }

    @Override
    public Expression<?>[] getColumns()
    {
        return table.all();
    }

    @Override
    public List<E> extractAll(final ConnectionAdapter connection, final List<Tuple> tuples)
            throws PersistenceException, DataValidationException
    {
        // Builds one entity per tuple, in tuple order. The first failing extract ends the call,
        // and no partial list is returned.
        final List<E> entities = new ArrayList<>();
        for (final Tuple tuple : tuples)
        {
            entities.add(extract(connection, tuple));
        }
        return entities;
    }

    @Override
    public Optional<E> extractSingle(final ConnectionAdapter connection, final List<Tuple> tuples)
            throws PersistenceException, DataValidationException
    {
        // All tuples are converted and only the first is kept, so which one wins depends on the
        // query's order.
        final List<E> entities = extractAll(connection, tuples);
        return entities.isEmpty() ? Optional.<E>empty() : Optional.of(entities.get(0));
    }
}
