/*
 * Counts the rows holding the key, then runs either an update limited to that key or a plain
 * insert. The caller's ClauseSetter fills the same columns in both cases. The return value is the
 * affected row count from execute. Runtime failures are rethrown as SQLException naming the table.
 */
package com.atlassian.rm.jpo.core.common.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.sql.SQLException;

import org.springframework.stereotype.Component;

/**
 * Writes one row identified by a unique key column: updates the rows holding the key, or inserts
 * a row when there is none. The setter fills the clause in both cases.
 */
@Component("com.atlassian.rm.jpo.core.common.sql.Upserter")
public class Upserter
{
    public <T> long upsert(final ConnectionAdapter connection,
                              final RelationalPath<?> table,
                              final SimpleExpression<T> keyColumn,
                              final T keyValue,
                              final ClauseSetter setter) throws SQLException
    {
        try
        {
            // The count and the write are two separate statements on the one given connection.
            final long existing = connection.query().from(table).where(keyColumn.eq(keyValue)).fetchCount();
            if (existing > 0)
            {
                final SQLUpdateClause update = connection.query().update(table).where(keyColumn.eq(keyValue));
                setter.set(update);
                // Returns the number of rows updated, which can be more than one when the key
                // column holds duplicates.
                return update.execute();
            }
            final SQLInsertClause insert = connection.query().insert(table);
            // On insert the setter must itself set the key column, because the insert holds only
            // what the setter writes.
            setter.set(insert);
            return insert.execute();
        }
        catch (RuntimeException e)
        {
            // The cause is kept, so the underlying query error stays in the stack trace.
            throw new SQLException("Upsert into " + table.getTableName() + " failed.", e);
        }
    }

    public interface ClauseSetter
    {
        void set(StoreClause<?> clause);
    }
}
