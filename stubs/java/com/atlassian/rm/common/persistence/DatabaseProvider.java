/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): runs work on
 * the database. A call inside an open unit of work of the same thread joins it and sees its rows;
 * otherwise the work runs in its own transaction. Exceptions pass through unwrapped.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.sql.dml.SQLInsertClause;

public interface DatabaseProvider
{
    <T> T run(PersistenceFunction<T> function) throws Exception;

    void run(PersistenceConsumer consumer) throws Exception;

    /**
     * Executes the insert and returns the id the database generated for the new row.
     */
    <T> T executeWithKey(ConnectionAdapter connection, SQLInsertClause insert, Class<T> keyType);
}
