/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): work on the
 * connection that returns a value. It is also an Action, so it can be handed to a transaction
 * handler directly.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.persistence.transaction.Action;
import com.atlassian.rm.common.persistence.transaction.Registry;

@FunctionalInterface
public interface PersistenceFunction<T> extends PersistenceConsumer, Action<T>
{
    T apply(ConnectionAdapter connection) throws Exception;

    @Override
    default void accept(final ConnectionAdapter connection) throws Exception
    {
        apply(connection);
    }

    @Override
    default T run(final Registry registry) throws Exception
    {
        return registry.run(this);
    }
}
