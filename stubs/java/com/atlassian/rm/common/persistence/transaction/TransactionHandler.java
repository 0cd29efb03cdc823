/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): runs work in
 * a database transaction. Both methods join a transaction that is already open on the current
 * thread. Exceptions pass through unwrapped after the rollback.
 */
package com.atlassian.rm.common.persistence.transaction;

public interface TransactionHandler
{
    <T> T inDatabaseTransaction(Action<T> action) throws Exception;

    void inDatabaseTransaction(VoidAction action) throws Exception;

    <T> T reuseExistingDatabaseTransaction(Action<T> action) throws Exception;

    void reuseExistingDatabaseTransaction(VoidAction action) throws Exception;
}
