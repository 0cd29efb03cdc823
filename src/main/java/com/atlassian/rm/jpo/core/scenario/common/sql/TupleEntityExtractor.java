/*
 * Reading a scenario table runs in a fixed order. One of the buildSelectQuery methods gives the
 * query, the expressions from getColumns become its select list, and the fetched tuples go to
 * extractAll or extractSingle. The same extractor should serve all three steps, because the
 * columns it selects are the ones it later reads back from each tuple.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Expression;
import com.querydsl.sql.SQLQuery;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Reads the entities of one scenario table: builds the query (from, joins and where, without the
 * select list), names the columns to select, and turns the selected tuples into entities. A table
 * with joined child rows gives several tuples per entity; extractAll merges them.
 * BaseTupleEntityExtractor builds the queries for a table without joins.
 */
public interface TupleEntityExtractor<E>
{
    /**
     * The rows of a scenario; an empty scenario type means rows of every type.
     */
    SQLQuery<?> buildSelectQueryForAll(ConnectionAdapter connection, long scenarioId, Optional<ScenarioType> scenarioType);

    /**
     * One item key within one scenario, for a lookup of a single entity.
     */
    SQLQuery<?> buildSelectQueryForItemKey(ConnectionAdapter connection, long scenarioId, String itemKey);

    /**
     * Several item keys of one scenario in a single query, instead of one query per key.
     */
    SQLQuery<?> buildSelectQueryForItemKeys(ConnectionAdapter connection, long scenarioId, Set<String> itemKeys);

    /**
     * Takes only the row's own id, with no scenario id, so the id alone picks the row.
     */
    SQLQuery<?> buildSelectQueryForItemId(ConnectionAdapter connection, long id);

    /**
     * The row named by a combined key of scenario id and item key ("s:10-i:5", see
     * ScenarioItemKeyHandler.combine).
     */
    SQLQuery<?> buildSelectQueryForCombinedKey(ConnectionAdapter connection, String combinedKey);

    /**
     * The select list to put on any of the queries above before fetching the tuples that are
     * extracted.
     */
    Expression<?>[] getColumns();

    List<E> extractAll(ConnectionAdapter connection, List<Tuple> tuples) throws PersistenceException, DataValidationException;

    /**
     * Meant for the single-entity queries (item key, item id, combined key); the result is an
     * Optional, so a missing entity is expressed as an empty value.
     */
    Optional<E> extractSingle(ConnectionAdapter connection, List<Tuple> tuples)
            throws PersistenceException, DataValidationException;
}
