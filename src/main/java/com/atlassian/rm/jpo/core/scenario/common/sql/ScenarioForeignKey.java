/*
 * Describes one reference from a referring scenario table to this table's items, as an immutable
 * holder set once in the constructor. ScenarioModifyPersistence reads it when an item goes away or
 * gets a new key. It queries getTable for rows in the same scenario whose getColumn equals the
 * item key. It then either deletes those rows through getPersistence or clears the column, as
 * isDeleteOnCascade chooses.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;

import java.util.Optional;

/**
 * A column of a scenario table that holds the item key of an item of another scenario table (the
 * table whose configuration lists this key).
 */
public class ScenarioForeignKey
{
    private final QScenarioEntity<?> table;
    private final Path<String> column;
    /**
     * Empty when the referring table keeps no changed flag for this column; clearing the reference
     * then touches no flag.
     */
    private final Optional<BooleanPath> changedColumn;
    /**
     * Picks the change-sequence target type whose sequence is raised for the referring rows when
     * their references are rewritten.
     */
    private final Class<? extends ScenarioEntity> entityType;
    /**
     * Persistence of the referring table, which deletes or clears the referring rows.
     */
    private final ScenarioCascadingRevertPersistence persistence;
    private final boolean deleteOnCascade;

    /**
     * @param deleteOnCascade true when a referring row cannot live without the referenced item and
     *                        goes away with it; false when only the reference is cleared
     */
    public ScenarioForeignKey(final QScenarioEntity<?> table, final Path<String> column,
                              final Optional<BooleanPath> changedColumn,
                              final Class<? extends ScenarioEntity> entityType,
                              final ScenarioCascadingRevertPersistence persistence,
                              final boolean deleteOnCascade)
    {
        this.table = table;
        this.column = column;
        this.changedColumn = changedColumn;
        this.entityType = entityType;
        this.persistence = persistence;
        this.deleteOnCascade = deleteOnCascade;
    }

    public QScenarioEntity<?> getTable()
    {
        return table;
    }

    public Path<String> getColumn()
    {
        return column;
    }

    public Optional<BooleanPath> getChangedColumn()
    {
        return changedColumn;
    }

    public Class<? extends ScenarioEntity> getEntityType()
    {
        return entityType;
    }

    public ScenarioCascadingRevertPersistence getPersistence()
    {
        return persistence;
    }

    public boolean isDeleteOnCascade()
    {
        return deleteOnCascade;
    }
}
