/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): work in a
 * transaction that returns a value.
 */
package com.atlassian.rm.common.persistence.transaction;

@FunctionalInterface
public interface Action<T> extends VoidAction
{
    T run(Registry registry) throws Exception;

    @Override
    default void execute(final Registry registry) throws Exception
    {
        run(registry);
    }
}
