/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): work in a
 * transaction that returns nothing.
 */
package com.atlassian.rm.common.persistence.transaction;

public interface VoidAction
{
    void execute(Registry registry) throws Exception;
}
