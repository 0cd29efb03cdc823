/*
 * Hook that receives the insert of a DELETED row together with the key of the item being deleted.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.querydsl.sql.dml.SQLInsertClause;

/**
 * Adds columns to the row a delete inserts to mark a stored item as DELETED. Does nothing unless a
 * subclass overrides it.
 */
public class ScenarioInsertCallbackAdapter
{
    public void setOnAdd(final SQLInsertClause insert, final String itemKey)
    {
    }
}
