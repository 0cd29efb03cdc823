/*
 * Immutable description of one such reference, built once and read through its getters; it holds
 * only configuration. valueTable, valueColumn and ownerChangedColumn line up with the table, path
 * and changedColumn arguments of clearMultiValue on ScenarioCascadingRevertPersistence.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;

import java.util.Optional;

/**
 * A column of a multi-value table that holds the item key of an item of another scenario table
 * (the table whose configuration lists this key); the values belong to rows of an owner table.
 */
public class MultiValueForeignKey
{
    /**
     * valueTable.ownerColumn(ownerTable) must find a foreign key from the value table to this
     * table, or it throws IllegalArgumentException.
     */
    private final QScenarioEntity<?> ownerTable;
    private final QMultiValueEntity<?> valueTable;
    /**
     * A string path because the values are item keys.
     */
    private final Path<String> valueColumn;
    /**
     * Empty when no changed flag column is given for the owner rows.
     */
    private final Optional<BooleanPath> ownerChangedColumn;
    private final Class<? extends ScenarioEntity> ownerEntityType;
    /**
     * Typed as ScenarioCascadingRevertPersistence, so it offers clearMultiValue and revert for the
     * owner table.
     */
    private final ScenarioCascadingRevertPersistence ownerPersistence;
    private final boolean deleteOnCascade;

    /**
     * @param deleteOnCascade true when an owner row goes away with the referenced item; false when
     *                        only the value is dropped from its list
     */
    public MultiValueForeignKey(final QScenarioEntity<?> ownerTable, final QMultiValueEntity<?> valueTable,
                                final Path<String> valueColumn, final Optional<BooleanPath> ownerChangedColumn,
                                final Class<? extends ScenarioEntity> ownerEntityType,
                                final ScenarioCascadingRevertPersistence ownerPersistence,
                                final boolean deleteOnCascade)
    {
        this.ownerTable = ownerTable;
        this.valueTable = valueTable;
        this.valueColumn = valueColumn;
        this.ownerChangedColumn = ownerChangedColumn;
        this.ownerEntityType = ownerEntityType;
        this.ownerPersistence = ownerPersistence;
        this.deleteOnCascade = deleteOnCascade;
    }

    public QScenarioEntity<?> getOwnerTable()
    {
        return ownerTable;
    }

    public QMultiValueEntity<?> getValueTable()
    {
        return valueTable;
    }

    public Path<String> getValueColumn()
    {
        return valueColumn;
    }

    public Optional<BooleanPath> getOwnerChangedColumn()
    {
        return ownerChangedColumn;
    }

    public Class<? extends ScenarioEntity> getOwnerEntityType()
    {
        return ownerEntityType;
    }

    public ScenarioCascadingRevertPersistence getOwnerPersistence()
    {
        return ownerPersistence;
    }

    public boolean isDeleteOnCascade()
    {
        return deleteOnCascade;
    }
}
