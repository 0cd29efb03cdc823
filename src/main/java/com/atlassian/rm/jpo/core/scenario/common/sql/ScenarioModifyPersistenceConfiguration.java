/*
 * Describes one scenario table for writing: its table and entity class, how a D description fills
 * an insert or update, and its single- and multi-value foreign keys.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.querydsl.core.dml.StoreClause;

public interface ScenarioModifyPersistenceConfiguration<E, D, Q extends QScenarioEntity>
{
    Q getTable();

    Class<E> getEntityType();

    void setColumnValues(StoreClause storeClause, D description, Q table);

    Iterable<ScenarioForeignKey> getForeignKeys();

    Iterable<MultiValueForeignKey> getMultiValueForeignKeys();
}
