/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the base of every
 * QueryDSL table of the plugin. Each table has a database-generated BIGINT ID primary key.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.sql.ColumnMetadata;
import com.querydsl.sql.PrimaryKey;
import com.querydsl.sql.RelationalPathBase;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public abstract class QEntity<T> extends RelationalPathBase<T>
{
    private final NumberPath<Long> id;
    private final PrimaryKey<T> primaryKey;
    private final Map<Class<? extends QEntity>, NumberPath<Long>> foreignKeys = new LinkedHashMap<>();

    protected QEntity(final Class<? extends T> type, final String alias, final String tableName)
    {
        super(type, PathMetadataFactory.forVariable(alias), "PUBLIC", tableName);
        this.id = createLongColumn("id", "ID");
        this.primaryKey = createPrimaryKey(id);
    }

    public NumberPath<Long> id()
    {
        return id;
    }

    public NumberPath<Long> getIdPath()
    {
        return id;
    }

    public Path<?>[] getAllColumns()
    {
        return all();
    }

    /**
     * The column of this table that refers to the id of the given parent table, if any. Cascading
     * deletes use it to find the rows that belong to a deleted parent.
     */
    public Optional<NumberPath<Long>> foreignKeyTo(final Class<? extends QEntity> parent)
    {
        return Optional.ofNullable(foreignKeys.get(parent));
    }

    protected NumberPath<Long> createLongColumn(final String property, final String columnName)
    {
        return column(createNumber(property, Long.class), columnName, Types.BIGINT);
    }

    protected NumberPath<Integer> createIntegerColumn(final String property, final String columnName)
    {
        return column(createNumber(property, Integer.class), columnName, Types.INTEGER);
    }

    protected NumberPath<Double> createDoubleColumn(final String property, final String columnName)
    {
        return column(createNumber(property, Double.class), columnName, Types.DOUBLE);
    }

    protected StringPath createStringColumn(final String property, final String columnName)
    {
        return column(createString(property), columnName, Types.VARCHAR);
    }

    protected BooleanPath createBooleanColumn(final String property, final String columnName)
    {
        return column(createBoolean(property), columnName, Types.BOOLEAN);
    }

    /**
     * A BIGINT column holding the id of a row of the parent table.
     */
    protected NumberPath<Long> createForeignKeyColumn(final String property, final String columnName,
                                                      final Class<? extends QEntity> parent)
    {
        NumberPath<Long> path = createLongColumn(property, columnName);
        foreignKeys.put(parent, path);
        return path;
    }

    private <P extends Path<?>> P column(final P path, final String columnName, final int jdbcType)
    {
        addMetadata(path, ColumnMetadata.named(columnName).ofType(jdbcType));
        return path;
    }
}
