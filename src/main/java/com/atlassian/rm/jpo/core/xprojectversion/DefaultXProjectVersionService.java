/*
 * Exposes single cross-project versions over XProjectVersionPersistence. create and delete run the
 * persistence call inside inDatabaseTransaction on the connection adapter that the registry
 * supplies, while get delegates directly.
 */
package com.atlassian.rm.jpo.core.xprojectversion;

import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.xprojectversion.DefaultXProjectVersionService")
public class DefaultXProjectVersionService implements XProjectVersionService
{
    private final XProjectVersionPersistence xProjectVersionPersistence;
    private final TransactionHandler transactionHandler;

    @Autowired
    public DefaultXProjectVersionService(
            XProjectVersionPersistence xProjectVersionPersistence,
            TransactionHandler transactionHandler
    )
    {
        this.xProjectVersionPersistence = xProjectVersionPersistence;
        this.transactionHandler = transactionHandler;
    }

    @Override
    public long create(long planId, String title) throws Exception
    {
        // Returns the id from the persistence create, which in the QueryDSL implementation is the
        // generated key of the inserted row.
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(
                connectionAdapter -> xProjectVersionPersistence.create(planId, title, connectionAdapter)
        ));
    }

    @Override
    public boolean delete(long id) throws Exception
    {
        // The flag from the persistence delete is returned unchanged.
        return transactionHandler.inDatabaseTransaction(registry -> registry.run(
                connectionAdapter -> xProjectVersionPersistence.delete(id, connectionAdapter)
        ));
    }

    @Override
    public Optional<XProjectVersion> get(long id) throws Exception
    {
        // No transaction handler is used here; the QueryDSL implementation obtains its own
        // connection through databaseProvider.run.
        return xProjectVersionPersistence.get(id);
    }
}
