/*
 * Reads and writes stage rows with Querydsl and turns each fetched tuple into a Stage through
 * StageTupleExtractor. Methods without a connection parameter get one themselves, either from the
 * transaction handler's reuseExistingDatabaseTransaction or from DatabaseProvider.run, while
 * methods given a ConnectionAdapter run on the caller's connection. Deleting a stage first clears
 * the stage reference that plan skills hold for the stage's skill, then passes the row removal to
 * StageDeletePersistence. Many methods rethrow query or validation failures as
 * PersistenceException.
 */
package com.atlassian.rm.jpo.core.stage.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.planskill.PlanSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.stage.StagePersistence;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.data.StageCreateRequest;
import com.atlassian.rm.jpo.core.stage.data.StageFilter;
import com.atlassian.rm.jpo.core.stage.data.StageUpdateRequest;
import com.atlassian.rm.jpo.core.stage.schema.QStage;
import com.atlassian.rm.jpo.core.stage.schema.QStageFactory;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.QueryException;
import com.querydsl.core.Tuple;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Querydsl based implementation of {@link com.atlassian.rm.jpo.core.stage.StagePersistence}.
 */
@Component ("com.atlassian.rm.jpo.core.stage.sql.QueryDslStagePersistence")
public class QueryDslStagePersistence implements StagePersistence
{
	private final QStageFactory qStageFactory;
	private final DatabaseProvider databaseProvider;
	private final StageDeletePersistence stageDeletePersistence;
	// Shared by every read method here, so all of them build a Stage from a tuple in the same way.
	private final StageTupleExtractor extractor;
	private final PlanSkillPersistence planSkillPersistence;
	private final TransactionHandler transactionHandler;

	@Autowired
	public QueryDslStagePersistence(final QStageFactory qStageFactory,
		final DatabaseProvider databaseProvider,
		final StageDeletePersistence stageDeletePersistence,
		final StageTupleExtractor extractor,
		final PlanSkillPersistence planSkillPersistence,
		final TransactionHandler transactionHandler)
	{
		this.qStageFactory = qStageFactory;
		this.databaseProvider = databaseProvider;
		this.stageDeletePersistence = stageDeletePersistence;
		this.extractor = extractor;
		this.planSkillPersistence = planSkillPersistence;
		this.transactionHandler = transactionHandler;
	}

	@Override
	public List<Stage> findAllByPlanId(final Long planId) throws Exception
	{
		try
		{
			// The lambda gets its connection from the transaction handler, and a
			// DataValidationException raised while extracting rows surfaces here and is wrapped.
			return transactionHandler.reuseExistingDatabaseTransaction((PersistenceFunction<List<Stage>>) connection ->
			{
				final QStage stage = qStageFactory.table();
				final List<Tuple> fetch = connection.query().select(stage.getAllColumns()).from(stage)
					.where(stage.plan().eq(planId)).fetch();
				return extractor.extract(stage, fetch);
			});
		}
		catch (final DataValidationException e)
		{
			throw new PersistenceException(e);
		}
	}

	@Override
	public Optional<Long> getPlanId(final long key) throws Exception
	{
		final QStage stageTable = qStageFactory.table();
		// fetchOne yields null when no row has this id, so an unknown key gives an empty Optional
		// rather than null.
		return transactionHandler
			.reuseExistingDatabaseTransaction((PersistenceFunction<Optional<Long>>) connection -> Optional.ofNullable(connection.query().select(stageTable.plan()).from(stageTable)
				.where(stageTable.id().eq(key)).fetchOne()));
	}


	@Override
	public List<Stage> find(final ConnectionAdapter connection, final StageFilter filter) throws PersistenceException
	{
		try
		{
			final QStage stage = qStageFactory.table();
			final BooleanBuilder booleanBuilder = new BooleanBuilder();
			// The plan condition is always applied, so results never cross plans even when item
			// keys are given.
			booleanBuilder.and(stage.plan().eq(filter.getPlanId()));

			// Item keys narrow the result only when they are present and non-empty; otherwise
			// every stage of the plan is returned.
			if (filter.getItemKeys().isPresent() && !filter.getItemKeys().get().isEmpty())
			{
				// If none of the keys convert to real ids, no skill condition is added and the
				// query falls back to every stage of the plan.
				final Collection<Long> realIds = ScenarioEntityUtil.tryGetRealIds(filter.getItemKeys().get());
				if (!realIds.isEmpty())
				{

					booleanBuilder.and(stage.skillId().in(realIds));
				}
			}

			// getValue() gives the single predicate built from the plan condition and the optional
			// skill condition.
			final List<Tuple> tuples = connection.query().select(stage.getAllColumns()).from(stage)
				.where(booleanBuilder.getValue()).fetch();
			return extractor.extract(stage, tuples);
		}
		catch (final DataValidationException e)
		{
			throw new PersistenceException(e);

		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Optional<Stage> getForPlan(final ConnectionAdapter connection, final long planId, final long skillId)
		throws PersistenceException, DataValidationException
	{
		try
		{
			final QStage stage = qStageFactory.table();
			final Tuple tuple = connection.query().select(stage.getAllColumns()).from(stage)
				.where(stage.plan().eq(planId).and(stage.skillId().eq(skillId))).fetchOne();
			// A null tuple means the plan has no stage for this skill.
			if (tuple == null)
			{
				return Optional.empty();
			}
			else
			{
				return Optional.of(extractor.extract(stage, tuple));
			}

		}
		catch (final QueryException ex)
		{
			throw new PersistenceException(ex);
		}
	}

	@Override
	public long insert(final ConnectionAdapter connection, final StageCreateRequest createRequest) throws Exception
	{
		try
		{
			final QStage stage = qStageFactory.table();
			// Absent weight or color is written as NULL.
			SQLInsertClause insertClause = connection.query().insert(stage)
				.set(stage.plan(), createRequest.getPlanId())
				.set(stage.skillId(), createRequest.getSkillId())
				.set(stage.weight(), createRequest.getWeight().orElse(null))
				.set(stage.color(), createRequest.getColor().orElse(null));
			// executeWithKey returns the generated id as a Long, which is unboxed into the long
			// result.
			return (databaseProvider.executeWithKey(connection, insertClause, Long.class));

		}
		catch (final QueryException ex)
		{
			throw new PersistenceException(ex);
		}
	}

	@Override
	public boolean update(final ConnectionAdapter connection, final StageUpdateRequest updateRequest)
		throws PersistenceException
	{
		try
		{
			final QStage stage = qStageFactory.table();
			SQLUpdateClause updateClause = connection.query().update(stage).where(stage.id().eq(updateRequest.getId()));
			// Tracks whether any column was set, because the update must not run with an empty SET
			// list.
			boolean hasValues = false;
			// A field is written only when it is defined, and a defined but empty value writes
			// NULL. For example, weight defined as empty with color undefined sets only weight to
			// NULL.
			if (updateRequest.getWeight().isDefined())
			{
				updateClause = updateClause.set(stage.weight(), updateRequest.getWeight().getValue().orElse(null));
				hasValues = true;
			}
			if (updateRequest.getColor().isDefined())
			{
				updateClause = updateClause.set(stage.color(), updateRequest.getColor().getValue().orElse(null));
				hasValues = true;
			}
			// With nothing defined the method returns false without executing; otherwise it
			// returns true only when at least one row with this id changed.
			return hasValues && updateClause.execute() > 0;
		}
		catch (final QueryException e)
		{
			throw new PersistenceException(e);
		}
	}

	@Override
	public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity,
		final ConnectionAdapter connection) throws Exception
	{
		return stageDeletePersistence.deleteOnForeignKey(fkId, fkEntity, connection);
	}

	@Override
	public boolean delete(final long id) throws Exception
	{
		// Gets a connection from the database provider and reuses the connection-taking overload,
		// so both paths clear the plan skill reference in the same way.
		return databaseProvider.run(connection -> delete(id, connection));
	}

	@Override
	public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
	{
		// The stage is loaded first because its skill id is needed to clear the plan skill
		// reference, and that id can no longer be read once the row is gone.
		final Optional<Stage> stage = get(id, connectionAdapter);
		if (stage.isPresent())
		{
			planSkillPersistence.nullifyStage(connectionAdapter, stage.get().getSkillId());
		}

		// The result comes from the delete persistence even when no stage was found, so a missing
		// id does not skip that call.
		return stageDeletePersistence.delete(id, connectionAdapter);
	}

	@Override
	public Optional<Stage> get(long id) throws Exception
	{
		return databaseProvider.run(connection -> get(id, connection));
	}

	// Runs on the given connection and returns an empty Optional when no row has the id.
	private Optional<Stage> get(long id, ConnectionAdapter connectionAdapter) throws PersistenceException
	{
		try
		{
			final QStage stage = qStageFactory.table();
			Tuple tuple = connectionAdapter.query().select(stage.getAllColumns()).from(stage)
				.where(stage.id().eq(id)).fetchOne();
			if (tuple == null)
			{
				return Optional.empty();
			}
			else
			{
				return Optional.of(extractor.extract(stage, tuple));
			}
		}
		catch (DataValidationException ex)
		{
			throw new PersistenceException(ex);
		}
	}

	@Override
	public Collection<Stage> findAll() throws Exception
	{
		try
		{
			return transactionHandler.reuseExistingDatabaseTransaction((PersistenceFunction<Collection<Stage>>) connection ->
			{
				// No condition is applied, so every stage row in the table is returned regardless
				// of plan.
				QStage stage = qStageFactory.table();
				SQLQuery<Tuple> query = connection.query().select(stage.getAllColumns()).from(stage);
				return extractor.extract(stage, query.fetch());

			});
		}
		catch (final DataValidationException e)
		{
			throw new PersistenceException(e);
		}
	}

	@Override
	public Collection<Stage> findAll(final Set<Long> ids) throws Exception
	{
		try
		{
			return transactionHandler.reuseExistingDatabaseTransaction((PersistenceFunction<Collection<Stage>>) (connectionAdapter) ->
			{
				final QStage stage = qStageFactory.table();
				// Ids with no matching row are simply absent from the result, so it can hold fewer
				// stages than ids requested.
				final List<Tuple> tuples = connectionAdapter.query().select(stage.getAllColumns())
					.from(stage).where(stage.id().in(ids))
					.fetch();
				return extractor.extract(stage, tuples);
			});
		}
		catch (final DataValidationException e)
		{
			throw new PersistenceException(e);
		}
	}
}
