/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the DatabaseProvider
 * over the host's H2 database; work joins the unit of work open on the thread, if any.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.sql.dml.SQLInsertClause;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.H2DatabaseProvider")
public class H2DatabaseProvider implements DatabaseProvider
{
    private final UnitOfWorkManager unitOfWorkManager;

    @Autowired
    public H2DatabaseProvider(final UnitOfWorkManager unitOfWorkManager)
    {
        this.unitOfWorkManager = unitOfWorkManager;
    }

    @Override
    public <T> T run(final PersistenceFunction<T> function) throws Exception
    {
        return unitOfWorkManager.inUnitOfWork(registry -> registry.run(function));
    }

    @Override
    public void run(final PersistenceConsumer consumer) throws Exception
    {
        unitOfWorkManager.inUnitOfWork(registry -> {
            registry.run(consumer);
            return null;
        });
    }

    @Override
    public <T> T executeWithKey(final ConnectionAdapter connection, final SQLInsertClause insert, final Class<T> keyType)
    {
        return insert.executeWithKey(keyType);
    }
}
