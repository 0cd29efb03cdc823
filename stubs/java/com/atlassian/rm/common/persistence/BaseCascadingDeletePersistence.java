/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): deletes rows of one
 * table by id or by a reference to a parent table, first handing each deleted row's id to the
 * persistences of the tables that depend on it.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.core.types.dsl.NumberPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class BaseCascadingDeletePersistence<Q extends QEntity<?>> implements CascadingDeletePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QEntityFactory<Q> tableFactory;
    private final List<CascadingDeletePersistence> children;

    protected BaseCascadingDeletePersistence(final DatabaseProvider databaseProvider,
                                             final QEntityFactory<Q> tableFactory,
                                             final List<? extends CascadingDeletePersistence> children)
    {
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
        this.children = new ArrayList<>(children);
    }

    @Override
    public boolean delete(final long id) throws Exception
    {
        return databaseProvider.run(connection -> delete(id, connection));
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connection) throws Exception
    {
        Q table = tableFactory.table();
        deleteChildren(id, table, connection);
        return connection.query().delete(table).where(table.id().eq(id)).execute() > 0;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity, final ConnectionAdapter connection)
            throws Exception
    {
        Q table = tableFactory.table();
        Optional<NumberPath<Long>> foreignKey = table.foreignKeyTo(fkEntity);
        if (!foreignKey.isPresent())
        {
            return 0;
        }
        if (!children.isEmpty())
        {
            List<Long> ids = connection.query().select(table.id()).from(table).where(foreignKey.get().eq(fkId)).fetch();
            for (Long id : ids)
            {
                deleteChildren(id, table, connection);
            }
        }
        return connection.query().delete(table).where(foreignKey.get().eq(fkId)).execute();
    }

    private void deleteChildren(final long id, final Q table, final ConnectionAdapter connection) throws Exception
    {
        for (CascadingDeletePersistence child : children)
        {
            child.deleteOnForeignKey(id, table.getClass(), connection);
        }
    }
}
