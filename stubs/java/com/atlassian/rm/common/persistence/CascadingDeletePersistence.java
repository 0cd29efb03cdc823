/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): deletes rows
 * of one table together with the rows of the tables that depend on them.
 */
package com.atlassian.rm.common.persistence;

public interface CascadingDeletePersistence
{
    boolean delete(long id) throws Exception;

    boolean delete(long id, ConnectionAdapter connection) throws Exception;

    /**
     * Deletes every row whose reference to the given parent table holds the given id, and what
     * depends on those rows. Returns the number of rows deleted from this table.
     */
    long deleteOnForeignKey(long fkId, Class<? extends QEntity> fkEntity, ConnectionAdapter connection) throws Exception;
}
