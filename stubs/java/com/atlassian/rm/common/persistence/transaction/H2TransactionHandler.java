/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the
 * TransactionHandler over the host's H2 database. Both kinds of call join the unit of work open on
 * the thread, so work inside a transaction sees its uncommitted rows.
 */
package com.atlassian.rm.common.persistence.transaction;

import com.atlassian.rm.common.persistence.UnitOfWorkManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.transaction.H2TransactionHandler")
public class H2TransactionHandler implements TransactionHandler
{
    private final UnitOfWorkManager unitOfWorkManager;

    @Autowired
    public H2TransactionHandler(final UnitOfWorkManager unitOfWorkManager)
    {
        this.unitOfWorkManager = unitOfWorkManager;
    }

    @Override
    public <T> T inDatabaseTransaction(final Action<T> action) throws Exception
    {
        return unitOfWorkManager.inUnitOfWork(action);
    }

    @Override
    public void inDatabaseTransaction(final VoidAction action) throws Exception
    {
        unitOfWorkManager.inUnitOfWork(registry -> {
            action.execute(registry);
            return null;
        });
    }

    @Override
    public <T> T reuseExistingDatabaseTransaction(final Action<T> action) throws Exception
    {
        return inDatabaseTransaction(action);
    }

    @Override
    public void reuseExistingDatabaseTransaction(final VoidAction action) throws Exception
    {
        inDatabaseTransaction(action);
    }
}
