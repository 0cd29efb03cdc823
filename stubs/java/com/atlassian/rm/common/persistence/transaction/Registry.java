/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the open
 * transaction, handed to the work that runs in it.
 */
package com.atlassian.rm.common.persistence.transaction;

import com.atlassian.rm.common.persistence.PersistenceConsumer;
import com.atlassian.rm.common.persistence.PersistenceFunction;

public interface Registry
{
    <T> T run(PersistenceFunction<T> function) throws Exception;

    void run(PersistenceConsumer consumer) throws Exception;

    /**
     * Performs the transactional now; its rollback runs if the transaction fails later.
     */
    <T> T run(GenericTransactional<T> transactional) throws Exception;
}
