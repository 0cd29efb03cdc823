/*
 * Keeps each plan's excluded statuses as one row per plan and status id, with every query built on
 * the same table alias. Adding inserts one row per id, and setting replaces the plan's rows by
 * deleting them and then adding the new ones on the same connection. Reading collects the plan's
 * status ids into a set, and deleting by id is passed to ExcludedStatusDeletePersistence.
 */
package com.atlassian.rm.jpo.core.status.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.status.ExcludedStatusPersistence;
import com.atlassian.rm.jpo.core.status.schema.QExcludedStatus;
import com.atlassian.rm.jpo.core.status.schema.QExcludedStatusFactory;
import com.querydsl.core.QueryException;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDsl based implementation of {@link ExcludedStatusPersistence}
 */
@Component ("com.atlassian.rm.jpo.core.status.sql.QueryDslExcludedStatusPersistence")
public class QueryDslExcludedStatusPersistence implements ExcludedStatusPersistence
{
	// Every table reference built here uses this alias.
	private static final String ALIAS = "excludedStatus";

	private final ExcludedStatusDeletePersistence deletePersistence;
	private final QExcludedStatusFactory excludedStatusSchemaFactory;
	private final DatabaseProvider databaseProvider;

	@Autowired
	QueryDslExcludedStatusPersistence(final DatabaseProvider databaseProvider,
		final QExcludedStatusFactory excludedStatusSchemaFactory,
		final ExcludedStatusDeletePersistence deletePersistence)
	{
		this.databaseProvider = databaseProvider;
		this.excludedStatusSchemaFactory = excludedStatusSchemaFactory;
		this.deletePersistence = deletePersistence;
	}

	@Override
	public void addExcludedStatuses(final Iterable<Long> excludedStatuses, final long planId, final ConnectionAdapter connection)
		throws Exception
	{
		final QExcludedStatus schema = excludedStatusSchemaFactory.table(ALIAS);
		// Each id is inserted as its own statement, so a failure part way leaves the earlier rows
		// already executed on the connection, and a repeated id is inserted again.
		for (final Long id : excludedStatuses)
		{
			SQLInsertClause insert = connection.query()
				.insert(schema)
				.set(schema.plan(), planId)
				.set(schema.status(), id);
			try
			{
				// The generated key is requested but the result is not used.
				databaseProvider.executeWithKey(connection, insert, long.class);
			}
			catch (final QueryException e)
			{
				throw new PersistenceException(e);
			}
		}
	}

	@Override
	public void setExcludedStatuses(final Collection<Long> excludedStatuses, final long planId, final ConnectionAdapter connection)
		throws Exception
	{
		final QExcludedStatus schema = excludedStatusSchemaFactory.table(ALIAS);
		try
		{
			// Removing the plan's rows first makes this a replacement rather than an addition, so
			// an empty collection leaves the plan with no excluded statuses.
			connection.query()
				.delete(schema)
				.where(schema.plan().eq(planId))
				.execute();
		}
		catch (final QueryException ex)
		{
			throw new PersistenceException(ex);
		}

		// Runs on the same connection as the delete, after it has executed.
		addExcludedStatuses(excludedStatuses, planId, connection);
	}


	@Override
	public Set<Long> getExcludedStatusesForPlan(final long id) throws Exception
	{
		final List<Long> excludedStatuses = databaseProvider.run(connection ->
		{
			final QExcludedStatus schema = excludedStatusSchemaFactory.table(ALIAS);
			return connection.query().select(schema.status())
				.from(schema).where(schema.plan().eq(id)).fetch();
		});

		// Copying into a HashSet removes duplicate status ids and gives an empty set when the plan
		// has no rows.
		return new HashSet<>(excludedStatuses);
	}

	@Override
	public boolean delete(final long id) throws Exception
	{
		return this.deletePersistence.delete(id);
	}

	@Override
	public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
	{
		return this.deletePersistence.delete(id, connectionAdapter);
	}
}
