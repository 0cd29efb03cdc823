/*
 * Declares the columns every scenario table shares, created once per instance, and sorts the
 * boolean columns by their database names. getChangedColumns returns the flags that end in
 * _CHANGED; getIndicatorColumns returns the booleans that are not such a flag and do not have one.
 * Both lists are rebuilt from getColumns on every call, in column order.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of every scenario table: one row says what a scenario does to one item. Next to the
 * item's fields (each with a "changed" flag column named like it plus _CHANGED) a row holds:
 * <ul>
 * <li>ITEM_KEY: the stored item's id as text, or a virtual key ("SCEN-...") for an added item;</li>
 * <li>SCENARIO_ID: the scenario;</li>
 * <li>SCENARIO_TYPE: ADDED, UPDATED or DELETED;</li>
 * <li>LAST_CHANGE_TIMESTAMP (epoch millis) and LAST_CHANGE_USER: who changed the row last.</li>
 * </ul>
 * (SCENARIO_ID, ITEM_KEY) is unique.
 */
public abstract class QScenarioEntity<T> extends QEntity<T>
{
    /**
     * Compared with the column's database name from its metadata, not with the Java field name.
     */
    private static final String CHANGED_SUFFIX = "_CHANGED";

    private final StringPath itemKey = createStringColumn("itemKey", "ITEM_KEY");
    /**
     * Foreign key to the SCENARIO table described by QScenario.
     */
    private final NumberPath<Long> scenario = createForeignKeyColumn("scenario", "SCENARIO_ID", QScenario.class);
    private final StringPath scenarioType = createStringColumn("scenarioType", "SCENARIO_TYPE");
    private final NumberPath<Long> lastChangeTimestamp = createLongColumn("lastChangeTimestamp", "LAST_CHANGE_TIMESTAMP");
    private final StringPath lastChangeUser = createStringColumn("lastChangeUser", "LAST_CHANGE_USER");

    protected QScenarioEntity(final Class<? extends T> type, final String alias, final String tableName)
    {
        super(type, alias, tableName);
    }

    public StringPath itemKey()
    {
        return itemKey;
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public StringPath scenarioType()
    {
        return scenarioType;
    }

    public NumberPath<Long> lastChangeTimestamp()
    {
        return lastChangeTimestamp;
    }

    public StringPath lastChangeUser()
    {
        return lastChangeUser;
    }

    public List<BooleanPath> getChangedColumns()
    {
        final List<BooleanPath> flags = new ArrayList<>();
        for (final Path<?> column : getColumns())
        {
            // Any boolean column whose name ends in _CHANGED counts, even when no value column of
            // the matching name exists.
            if (column instanceof BooleanPath && getMetadata(column).getName().endsWith(CHANGED_SUFFIX))
            {
                flags.add((BooleanPath) column);
            }
        }
        return flags;
    }

    /**
     * The boolean columns that have no "changed" flag: they change something when they are true
     * (for example "add this stored team to the plan").
     */
    public List<BooleanPath> getIndicatorColumns()
    {
        // All names are gathered first, so a flag is found whatever its position relative to its
        // value column.
        final Set<String> names = new HashSet<>();
        for (final Path<?> column : getColumns())
        {
            names.add(getMetadata(column).getName());
        }
        final List<BooleanPath> indicators = new ArrayList<>();
        for (final Path<?> column : getColumns())
        {
            final String name = getMetadata(column).getName();
            // With the boolean columns DONE, DONE_CHANGED and INCLUDE, only INCLUDE is returned:
            // DONE_CHANGED is a flag and DONE has one. Non-boolean columns are never returned.
            if (column instanceof BooleanPath && !name.endsWith(CHANGED_SUFFIX) && !names.contains(name + CHANGED_SUFFIX))
            {
                indicators.add((BooleanPath) column);
            }
        }
        return indicators;
    }
}
