/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): keeps one unit of
 * work (a JDBC connection with its transaction) per thread. Nested work joins the open unit and
 * sees its uncommitted rows. The outermost work commits; on failure it rolls back, undoes the
 * performed GenericTransactionals in reverse order and rethrows the original exception.
 */
package com.atlassian.rm.common.persistence;

import com.atlassian.rm.common.persistence.transaction.Action;
import com.atlassian.rm.common.persistence.transaction.GenericTransactional;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.querydsl.sql.Configuration;
import com.querydsl.sql.H2Templates;
import com.querydsl.sql.SQLQueryFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.persistence.UnitOfWorkManager")
public class UnitOfWorkManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UnitOfWorkManager.class);

    private final DataSource dataSource;
    private final Configuration configuration = new Configuration(H2Templates.builder().build());
    private final ThreadLocal<UnitOfWork> current = new ThreadLocal<>();

    @Autowired
    public UnitOfWorkManager(final DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public <T> T inUnitOfWork(final Action<T> work) throws Exception
    {
        UnitOfWork open = current.get();
        if (open != null)
        {
            return work.run(open);
        }

        UnitOfWork unit = new UnitOfWork(dataSource.getConnection());
        current.set(unit);
        T result;
        try
        {
            result = work.run(unit);
            for (ConnectionAdapterListener listener : new ArrayList<>(unit.listeners))
            {
                listener.onBeforeCommit();
            }
            unit.connection.commit();
        }
        catch (Exception | Error e)
        {
            unit.rollback();
            throw e;
        }
        finally
        {
            current.remove();
            unit.close();
        }
        for (ConnectionAdapterListener listener : unit.listeners)
        {
            try
            {
                listener.onAfterTransaction();
            }
            catch (RuntimeException e)
            {
                LOGGER.error("A listener failed after the transaction was committed.", e);
            }
        }
        return result;
    }

    private final class UnitOfWork implements ConnectionAdapter, Registry
    {
        private final Connection connection;
        private final SQLQueryFactory queryFactory;
        private final List<ConnectionAdapterListener> listeners = new ArrayList<>();
        private final List<GenericTransactional<?>> transactionals = new ArrayList<>();

        private UnitOfWork(final Connection connection) throws java.sql.SQLException
        {
            this.connection = connection;
            connection.setAutoCommit(false);
            this.queryFactory = new SQLQueryFactory(configuration, () -> connection);
        }

        @Override
        public SQLQueryFactory query()
        {
            return queryFactory;
        }

        @Override
        public void addListener(final ConnectionAdapterListener listener)
        {
            listeners.add(listener);
        }

        @Override
        public <T> T run(final PersistenceFunction<T> function) throws Exception
        {
            return function.apply(this);
        }

        @Override
        public void run(final PersistenceConsumer consumer) throws Exception
        {
            consumer.accept(this);
        }

        @Override
        public <T> T run(final GenericTransactional<T> transactional) throws Exception
        {
            // Recorded before perform() so that what a failing perform() already did is undone too.
            transactionals.add(transactional);
            return transactional.perform();
        }

        private void rollback()
        {
            try
            {
                connection.rollback();
            }
            catch (Exception e)
            {
                LOGGER.error("Could not roll back the database transaction.", e);
            }
            List<GenericTransactional<?>> reversed = new ArrayList<>(transactionals);
            Collections.reverse(reversed);
            for (GenericTransactional<?> transactional : reversed)
            {
                try
                {
                    transactional.rollback();
                }
                catch (Exception e)
                {
                    LOGGER.error("Could not roll back " + transactional + ".", e);
                }
            }
        }

        private void close()
        {
            try
            {
                connection.close();
            }
            catch (Exception e)
            {
                LOGGER.warn("Could not close the database connection.", e);
            }
        }
    }
}
