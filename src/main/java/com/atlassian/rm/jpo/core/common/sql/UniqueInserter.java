package com.atlassian.rm.jpo.core.common.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.sql.RelationalPath;
import com.querydsl.sql.dml.SQLInsertClause;

import java.sql.SQLException;

import org.springframework.stereotype.Component;

/**
 * Inserts a row identified by a unique key column only when no row holds the key yet.
 */
@Component("com.atlassian.rm.jpo.core.common.sql.UniqueInserter")
public class UniqueInserter
{
    /**
     * @return true when the row was inserted, false when the key was already there
     */
    public <T> boolean insertIfAbsent(final ConnectionAdapter connection,
                                      final RelationalPath<?> table,
                                      final SimpleExpression<T> keyColumn,
                                      final T keyValue,
                                      final Upserter.ClauseSetter setter) throws SQLException
    {
        try
        {
            if (connection.query().from(table).where(keyColumn.eq(keyValue)).fetchCount() > 0)
            {
                return false;
            }
            final SQLInsertClause insert = connection.query().insert(table);
            setter.set(insert);
            return insert.execute() > 0;
        }
        catch (RuntimeException e)
        {
            throw new SQLException("Insert into " + table.getTableName() + " failed.", e);
        }
    }
}
