/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): work on the
 * connection that returns nothing.
 */
package com.atlassian.rm.common.persistence;

public interface PersistenceConsumer
{
    void accept(ConnectionAdapter connection) throws Exception;
}
