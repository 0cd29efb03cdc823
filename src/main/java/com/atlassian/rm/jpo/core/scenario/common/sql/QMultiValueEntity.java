/*
 * Adds to QEntity only the lookup of the column that links a value row to its owner row.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;

/**
 * The base of a table that holds a list-valued field of scenario rows (labels, components,
 * resources of a scenario issue, ...): one row per value, with a foreign key column to the id of
 * the owning scenario row.
 */
public abstract class QMultiValueEntity<T> extends QEntity<T>
{
    protected QMultiValueEntity(final Class<? extends T> type, final String alias, final String tableName)
    {
        super(type, alias, tableName);
    }

    /**
     * The column that refers to the id of a row of the owner table.
     *
     * @throws IllegalArgumentException when this table has no foreign key to the owner table
     */
    public NumberPath<Long> ownerColumn(final QScenarioEntity<?> ownerTable)
    {
        // The lookup goes by the owner table's class, so any alias of the owner matches, while the
        // returned path belongs to this instance. The exception message names both tables.
        return foreignKeyTo(ownerTable.getClass()).orElseThrow(() -> new IllegalArgumentException(
                getTableName() + " has no foreign key to " + ownerTable.getTableName()));
    }
}
