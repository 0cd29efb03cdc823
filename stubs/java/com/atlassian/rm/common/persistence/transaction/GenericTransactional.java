/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): work with
 * effects outside the database that takes part in a transaction: perform() runs inside it, and
 * rollback() undoes those effects when the transaction fails.
 */
package com.atlassian.rm.common.persistence.transaction;

public interface GenericTransactional<T>
{
    T perform() throws Exception;

    void rollback() throws Exception;
}
