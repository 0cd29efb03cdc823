package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.querydsl.core.dml.StoreClause;

/**
 * What the shared modify persistence needs to know about a scenario table.
 *
 * @param <E> the scenario entity of the table
 * @param <D> the description whose fields the table stores
 * @param <Q> the table
 */
public interface ScenarioModifyPersistenceConfiguration<E, D, Q extends QScenarioEntity>
{
    Q getTable();

    Class<E> getEntityType();

    /**
     * Writes the fields of the description into an insert or update of a row of the table.
     */
    void setColumnValues(StoreClause storeClause, D description, Q table);

    /**
     * The columns of scenario tables that refer to items of this table.
     */
    Iterable<ScenarioForeignKey> getForeignKeys();

    /**
     * The columns of multi-value tables that refer to items of this table.
     */
    Iterable<MultiValueForeignKey> getMultiValueForeignKeys();
}
