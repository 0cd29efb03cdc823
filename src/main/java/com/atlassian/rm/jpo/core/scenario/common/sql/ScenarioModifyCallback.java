/*
 * Hooks a caller plugs into add, update and convert to write extra columns and child tables
 * alongside a table's main row.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.sql.dml.SQLInsertClause;

/**
 * Each hook is called on the same connection as the main write, and a stored item's first UPDATED
 * insert receives both setOnAdd and setOnUpsertWithKey.
 */
public interface ScenarioModifyCallback
{
    /**
     * Adds columns to the insert of a new row: the ADDED row of an added item, or the UPDATED row
     * the first change of a stored item creates.
     */
    void setOnAdd(SQLInsertClause insert);

    /**
     * Writes child tables of the row just added or updated, on the same connection.
     */
    void performRelatedDatabaseOperations(ConnectionAdapter connection, RangedItemKey itemKey);

    /**
     * Adds columns to the insert or update of the row of a stored item (the UPDATED row).
     */
    void setOnUpsertWithKey(String itemKey, StoreClause<?> clause);
}
