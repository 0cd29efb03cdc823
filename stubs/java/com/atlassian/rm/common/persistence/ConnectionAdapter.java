/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): the database
 * connection of the current unit of work: a QueryDSL query factory over it, and listeners that run
 * around its commit.
 */
package com.atlassian.rm.common.persistence;

import com.querydsl.sql.SQLQueryFactory;

public interface ConnectionAdapter
{
    SQLQueryFactory query();

    void addListener(ConnectionAdapterListener listener);
}
