/*
 * Commits one scenario item (an added, deleted or updated scenario entity) into real data. The
 * public commit first rejects a caller whose change sequence is older than the stored one. When a
 * generated id is given, it then converts the added row to an updated row under that id in its own
 * transaction. Next, commitInternal runs in a database transaction: it reads the entity,
 * dispatches on its scenario type to the subclass's add, delete or update hook, and removes the
 * scenario row when the item key changed. Operation results from every step are merged into the
 * returned result, and on success the change collector attaches follow-up changes.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import static com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException.ScenarioCommitErrorType.UNKNOWN_EXCEPTION;

import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.data.ChangeSequenceOutOfSyncException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioEntity;
import com.google.common.annotations.VisibleForTesting;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseScenarioEntityCommitService<T extends ScenarioEntity, U extends ScenariofiableItem<?>>
		implements ScenarioEntityCommitService
{

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseScenarioEntityCommitService.class);

	private final TransactionHandler transactionHandler;

	private final ScenarioEntityChangeSequenceService changeSequenceService;

	private final ScenarioItemReadPersistence<T> scenarioItemReadPersistence;

	private final ScenarioItemDeletePersistence scenarioItemDeletePersistence;

	private final ScenarioItemForeignKeyPersistence foreignKeyPersistence;

	private final ScenarioItemConvertPersistence scenarioItemConvertPersistence;

	private final ScenarioCascadingRevertPersistence scenarioCascadingRevertPersistence;

	/**
	 * Virtual entities' fields might be in need of increments and some other transformation.
	 * ScenarioChangeCollector are used for this task. Since this class and its sub classes are used to commit
	 * virtual entities, we do the clean up here (i.e. calling the several collectors) as well.
	 */
	protected final ScenarioChangeCollector<U> scenarioChangeCollector;

	/**
	 * Collaborators are supplied by subclasses and stored as given; the persistence helpers are
	 * all driven through the Registry of the current transaction.
	 */
	protected BaseScenarioEntityCommitService(
			final TransactionHandler transactionHandler,
			final ScenarioEntityChangeSequenceService changeSequenceService,
			final ScenarioItemReadPersistence<T> scenarioItemReadPersistence,
			final ScenarioItemDeletePersistence scenarioItemDeletePersistence,
			final ScenarioItemForeignKeyPersistence foreignKeyPersistence,
			final ScenarioItemConvertPersistence scenarioItemConvertPersistence,
			final ScenarioCascadingRevertPersistence scenarioCascadingRevertPersistence,
			final ScenarioChangeCollector<U> scenarioChangeCollector)
	{
		this.transactionHandler = transactionHandler;
		this.changeSequenceService = changeSequenceService;
		this.scenarioItemReadPersistence = scenarioItemReadPersistence;
		this.scenarioItemDeletePersistence = scenarioItemDeletePersistence;
		this.foreignKeyPersistence = foreignKeyPersistence;
		this.scenarioItemConvertPersistence = scenarioItemConvertPersistence;
		this.scenarioCascadingRevertPersistence = scenarioCascadingRevertPersistence;
		this.scenarioChangeCollector = scenarioChangeCollector;
	}

	/**
	 * @param scenarioEntity always from db, without changes on it
	 * @return AddResult
	 */
	protected abstract AddResult add(Registry registry, T scenarioEntity, Scenario scenario) throws Exception;

	/**
	 * Called from deleteInternal inside the commit transaction; its result is then merged with the
	 * cascading revert of foreign keys that pointed at the deleted item.
	 */
	protected abstract ScenarioOperationResult delete(Registry registry, T scenarioEntity, Scenario scenario)
			throws Exception;

	/**
	 * always creates normal entities from scenario entities
	 *
	 * @param scenarioEntity always from db, without changes on it
	 */
	protected abstract UpdateResult update(Registry registry, T scenarioEntity, Scenario scenario) throws Exception;

	/**
	 * Convenience overload: no generated id, and a newly constructed change sequence as the
	 * caller's known state.
	 */
	public ScenarioCommitResult commit(final Scenario scenario, final String itemKey)
			throws ChangeSequenceOutOfSyncException
	{
		return commit(scenario, itemKey, Optional.empty(), new ScenarioChangeSequence());
	}

	public ScenarioCommitResult commit(
			final Scenario scenario,
			final String itemKey,
			final ScenarioChangeSequence changeSequence) throws ChangeSequenceOutOfSyncException
	{
		return commit(scenario, itemKey, Optional.empty(), changeSequence);
	}

	/**
	 * Apart from ChangeSequenceOutOfSyncException, every failure comes back as a failure result
	 * rather than as a thrown exception.
	 */
	public ScenarioCommitResult commit(
			final Scenario scenario,
			final String itemKey,
			final Optional<Long> generatedItemId,
			final ScenarioChangeSequence changeSequence) throws ChangeSequenceOutOfSyncException
	{
		final ScenarioOperationResult opResult = ScenarioOperationResult.empty();
		try
		{
			// The caller must have seen the scenario's latest changes; a stale sequence is
			// rethrown unchanged by the catch below, not wrapped.
			final ScenarioChangeSequence currentSequence = changeSequenceService.getAll(scenario.getScenarioId());
			if (changeSequence.isOlderThan(currentSequence))
			{
				throw new ChangeSequenceOutOfSyncException();
			}
			final String queryItemKey;

			// With a generated id, the item is first converted and then looked up under the new
			// key; for example, a virtual key with generated id 42 gives queryItemKey "42".
			if (generatedItemId.isPresent())
			{
				try
				{
					final ScenarioOperationResult applyResult =
							applyGeneratedIdToScenarioEntity(scenario, itemKey, generatedItemId.get());
					opResult.incorporate(applyResult);
					queryItemKey = String.valueOf(generatedItemId.get());
				}
				catch (Exception e)
				{
					// The rethrown exception reaches the outer catch, which turns it into an
					// UNKNOWN_EXCEPTION failure.
					LOGGER.info("Failed to commit scenario {} for plan {} and item key {}.",
							scenario.getScenarioId(), scenario.getPlanId(), itemKey);
					throw e;
				}
			}
			else
			{
				queryItemKey = itemKey;
			}

			// commitInternal never throws for commit errors; it maps them to a result, so only the
			// result's flag and error are inspected here.
			final ScenarioCommitResult result = commitInternal(scenario, queryItemKey);
			if (!result.wasSuccessful())
			{
				LOGGER.info("Failed to commit scenario {} for plan {} and item key {}.",
						scenario.getScenarioId(), scenario.getPlanId(), itemKey);

				if (result.getError().isPresent())
				{
					final ScenarioCommitException scenarioCommitException = result.getError().get();

					// Only unknown errors are logged at warn with their cause; other error types
					// are logged at info without a stack trace.
					if (scenarioCommitException.getErrorType() == UNKNOWN_EXCEPTION)
					{
						// The placeholder takes the name, and SLF4J treats the trailing cause as
						// the throwable to log with its stack trace.
						LOGGER.warn("Underlying error: {}", scenarioCommitException.getErrorType().name(),
								scenarioCommitException.getCause());
					}
					else
					{
						LOGGER.info("Underlying error: {}", scenarioCommitException.getErrorType().name());
					}
				}
			}
			else
			{
				// A wrapper is present only for partial successes from add or update; the
				// collector computes follow-up changes for that key and attaches them to the item.
				if (result.getScenariofiableItemWrapper().isPresent())
				{
					final Optional<ScenarioChangeEntry<U>> scenarioChangeEntry = scenarioChangeCollector
							.collect(scenario, result.getScenariofiableItemWrapper().get().getItemKey());
					if (scenarioChangeEntry.isPresent())
					{
						result.getScenariofiableItemWrapper().get().setItem(scenarioChangeEntry);
					}
				}
			}
			// Merges the generated-id conversion changes into the commit's own result, so the
			// caller receives both.
			result.getOperationResult().incorporate(opResult);
			return result;
		} catch (ChangeSequenceOutOfSyncException oosEx)
		{
			throw oosEx;
		} catch (Exception e)
		{
			LOGGER.warn("Underlying error: {}", UNKNOWN_EXCEPTION.name(), e);
			// The failure keeps whatever opResult gathered before the exception, such as an
			// already applied conversion.
			return ScenarioCommitResult.createFailure(ScenarioCommitException.create(UNKNOWN_EXCEPTION, e), opResult);
		}
	}

	/**
	 * Runs in a separate transaction before the commit itself. If the row is missing,
	 * EntityNotFoundException ends the step; otherwise references are rewritten from itemKey to
	 * the generated id, and the row is converted to updated.
	 */
	private ScenarioOperationResult applyGeneratedIdToScenarioEntity(
			final Scenario scenario,
			final String itemKey,
			final Long generatedItemId) throws Exception
	{
		return (ScenarioOperationResult) transactionHandler.inDatabaseTransaction(registry -> {

			final ScenarioEntity entity = registry.run(connection -> {
				final Optional<T> item = scenarioItemReadPersistence.get(connection, scenario.getScenarioId(), itemKey);
				if (item.isPresent())
				{
					return item.get();
				}
				throw new EntityNotFoundException();
			});
			final ScenarioOperationResult applyResult = ScenarioOperationResult.empty();
			final ScenarioChangeSequence adaptionResult =
					adaptForeignKeys(registry, scenario.getScenarioId(), itemKey, String.valueOf(generatedItemId));
			final ScenarioOperationResult conversionResult =
					convertScenarioEntityToUpdated(registry, scenario.getScenarioId(), itemKey, generatedItemId, (T) entity);
			applyResult.getChangeSequence().incorporate(adaptionResult);
			applyResult.incorporate(conversionResult);
			return applyResult;
		});
	}

	/**
	 * opResult is shared with the transactional code, so delete results recorded before a failure
	 * still reach handleException.
	 */
	private ScenarioCommitResult commitInternal(final Scenario scenario, final String itemKey) throws Exception
	{
		final ScenarioOperationResult opResult = ScenarioOperationResult.empty();
		try
		{
			return (ScenarioCommitResult) transactionHandler.inDatabaseTransaction(registry -> transactionalCommitInternal(registry, scenario, itemKey, opResult));
		} catch (Exception e)
		{
			LOGGER.warn("Error in commit operation.", e);
			return handleException(e, opResult);
		}
	}

	/**
	 * Reads the entity, applies the operation matching its scenario type, then possibly removes
	 * the scenario row; any exception propagates to commitInternal.
	 */
	protected ScenarioCommitResult transactionalCommitInternal(
			final Registry registry,
			final Scenario scenario,
			final String itemKey,
			final ScenarioOperationResult opResult)
			throws Exception
	{
		final T entity = registry.run(connection -> {
			final Optional<T> entity1 = scenarioItemReadPersistence.get(connection, scenario.getScenarioId(), itemKey);
			if (!entity1.isPresent())
			{
				throw new EntityNotFoundException();
			}
			return entity1.get();
		});

		// The scenario row is deleted when the operation succeeded without a wrapper, or when a
		// wrapper's key differs from the entity's key. For example, add turning "SCEN-x" into "42"
		// deletes it, while an update returning the same key keeps it.
		final ScenarioCommitResult result = executeOperation(registry, entity, scenario);

		//do not attempt to delete the dummy row if the ID has NOT been churned in the result
		if ((result.wasSuccessful()
				|| (result.getScenariofiableItemWrapper().isPresent()))
				&& (!result.getScenariofiableItemWrapper().isPresent() || !entity.getItemKey().equals(
				result.getScenariofiableItemWrapper().get().getItemKey())))
		{
			//delete dummy row
			final ScenarioOperationResult deleteOperationResult = registry.run(connection ->
					scenarioItemDeletePersistence.delete(connection, scenario.getScenarioId(), entity.getItemKey())
			);
			// An empty affected-key set means no row was removed; EntityNotDeletedException then
			// makes commitInternal return a failure.
			if (deleteOperationResult.getChangeCount().getAllAffectedKeys().isEmpty())
			{
				throw new EntityNotDeletedException();
			}
			else
			{
				opResult.incorporate(deleteOperationResult);
			}
		}

		// Adds the deletion changes to the operation's own result.
		result.getOperationResult().incorporate(opResult);
		return result;
	}

	/**
	 * Delegates to the shared handler; if the handler itself throws, it falls back to an
	 * UNKNOWN_EXCEPTION failure carrying the same opResult.
	 */
	protected ScenarioCommitResult handleException(final Exception exception, ScenarioOperationResult opResult)
	{
		try
		{
			return DefaultScenarioEntityCommitExceptionHandler.getInstance()
					.handleException(exception, opResult);
		} catch (Exception e)
		{
			LOGGER.error("Unexpected exception during scenario commit.", e);
			return ScenarioCommitResult
					.createFailure(ScenarioCommitException.create(UNKNOWN_EXCEPTION, e), opResult);
		}
	}

	/**
	 * After the subclass creates the item, references to the old key are rewritten to the key
	 * returned by add. A returned scenario entity makes the result a partial success carrying the
	 * new key and the collector class; otherwise it is a plain success.
	 */
	protected ScenarioCommitResult addInternal(
			final Registry registry,
			final T entity,
			final Scenario scenario) throws Exception
	{
		final AddResult addResult = add(registry, entity, scenario);
		final ScenarioOperationResult operationResult = addResult.getOperationResult();
		final ScenarioChangeSequence changeSequence =
				adaptForeignKeys(registry, scenario.getScenarioId(), entity.getItemKey(), addResult.getItemKey());
		operationResult.getChangeSequence().incorporate(changeSequence);
		if (addResult.getScenarioEntity().isPresent())
		{
			return ScenarioCommitResult
					.createPartialSuccess(Optional.of(addResult.getItemKey()),
							addResult.getItemKey(), scenarioChangeCollector.getClass(), operationResult);
		}
		else
		{
			return ScenarioCommitResult.createSuccess(addResult.getItemKey(), operationResult);
		}
	}

	/**
	 * The result has no item key, so transactionalCommitInternal deletes the scenario row after
	 * the cascade revert.
	 */
	protected ScenarioCommitResult deleteInternal(
			final Registry registry,
			final T entity,
			final Scenario scenario) throws Exception
	{
		final ScenarioOperationResult operationResult = delete(registry, entity, scenario);
		final ScenarioOperationResult cascadeResult =
				registry.run(connection -> scenarioCascadingRevertPersistence.cascadeRevertForeignKeys(connection,
						ScenarioType.DELETED, scenario, entity.getItemKey()
				));
		operationResult.incorporate(cascadeResult);
		return ScenarioCommitResult.createSuccess(operationResult);
	}

	/**
	 * A returned scenario entity makes the result a partial success keyed by that entity's key,
	 * with no new key; otherwise it is a plain success.
	 */
	protected ScenarioCommitResult updateInternal(
			final Registry registry,
			final T entity,
			final Scenario scenario) throws Exception
	{
		final UpdateResult updateResult = update(registry, entity, scenario);
		if (updateResult.getScenarioEntity().isPresent())
		{
			return ScenarioCommitResult
					.createPartialSuccess(Optional.empty(),
							updateResult.getScenarioEntity().get().getItemKey(),
							scenarioChangeCollector.getClass(), updateResult.getOperationResult());
		}
		else
		{
			return ScenarioCommitResult.createSuccess(updateResult.getOperationResult());
		}
	}

	private ScenarioCommitResult executeOperation(final Registry registry, final T entity,
			final Scenario scenario) throws Exception
	{
		// Any other scenario type throws ScenarioOperationUnknownException, which commitInternal
		// turns into a failure result.
		switch (entity.getScenarioType())
		{
		case ADDED:
			return addInternal(registry, entity, scenario);
		case DELETED:
			return deleteInternal(registry, entity, scenario);
		case UPDATED:
			return updateInternal(registry, entity, scenario);
		default:
			throw new ScenarioOperationUnknownException();
		}
	}

	/**
	 * Rewrites every stored reference from itemKey to newItemKey and returns the resulting change
	 * sequence for merging.
	 */
	private ScenarioChangeSequence adaptForeignKeys(final Registry registry,
			final long scenarioId,
			final String itemKey, final String newItemKey)
			throws Exception
	{
		return registry.run(connection -> foreignKeyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey));
	}

	/**
	 * Conversion is when an Added entity become an Updated one. After a commit - transforming it from added
	 * state in the scenario into a clean updated state just in the database.
	 * <p>
	 * The itemKey is the scenario item's key which should be converted. The generatedItemId is the id of the newly
	 * generated entity.
	 *
	 * @param itemKey        item to be converted
	 * @param generatedItemId new item id
	 * @param entity affected entity
	 * @return conversion result
	 */
	protected ScenarioOperationResult convertScenarioEntityToUpdated(final Registry registry,
			final long scenarioId, final String itemKey, final Long generatedItemId, final T entity)
			throws Exception
	{
		// Overridable; it runs through the caller's registry, so it takes part in the surrounding
		// transaction.
		return registry.run(connection ->
				scenarioItemConvertPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId,
						entity, Optional.empty()));
	}

	/**
	 * Exceptions without a message, thrown inside the commit transaction and mapped to results by
	 * handleException.
	 */
	protected static class EntityNotFoundException extends Exception
	{

	}

	protected static class EntityNotDeletedException extends Exception
	{
	}

	protected static class ScenarioOperationUnknownException extends Exception
	{
	}

	public static class ScenarioOperationForbiddenException extends Exception
	{

		public ScenarioOperationForbiddenException(final String message)
		{
			super(message);
		}
	}

	/**
	 * A present scenario entity marks a partial result, which updateInternal and addInternal
	 * report as partial success.
	 */
	public interface UpdateResult
	{

		Optional<ScenarioEntity> getScenarioEntity();

		ScenarioOperationResult getOperationResult();
	}

	/**
	 * getItemKey is the key of the created item; addInternal uses it to rewrite foreign keys and
	 * as the result's key.
	 */
	public interface AddResult extends UpdateResult
	{

		String getItemKey();

		ScenarioOperationResult getOperationResult();
	}

	public static class DefaultUpdateResult implements UpdateResult
	{

		private final Optional<ScenarioEntity> scenarioEntity;

		private final ScenarioOperationResult operationResult;

		private DefaultUpdateResult(
				final Optional<ScenarioEntity> scenarioEntity,
				final ScenarioOperationResult operationResult)
		{
			this.scenarioEntity = scenarioEntity;
			this.operationResult = operationResult;
		}

		public Optional<ScenarioEntity> getScenarioEntity()
		{
			return scenarioEntity;
		}

		public ScenarioOperationResult getOperationResult()
		{
			return operationResult;
		}

		/**
		 * Partial result: the returned entity's key drives the partial success in updateInternal.
		 */
		public static UpdateResult partialUpdateResult(
				final ScenarioEntity scenarioEntity,
				final ScenarioOperationResult operationResult)
		{
			return new DefaultUpdateResult(Optional.of(scenarioEntity), operationResult);
		}

		/**
		 * Plain success with an empty operation result.
		 */
		public static UpdateResult createDefault()
		{
			return new DefaultUpdateResult(Optional.empty(), ScenarioOperationResult.empty());
		}
	}

	@VisibleForTesting
	public static class DefaultAddResult implements AddResult
	{

		private final String itemKey;

		private final Optional<ScenarioEntity> scenarioEntity;

		private final ScenarioOperationResult operationResult;

		private DefaultAddResult(
				final String itemKey,
				final Optional<ScenarioEntity> scenarioEntity,
				final ScenarioOperationResult operationResult)
		{
			this.itemKey = itemKey;
			this.scenarioEntity = scenarioEntity;
			this.operationResult = operationResult;
		}

		public String getItemKey()
		{
			return itemKey;
		}

		public ScenarioOperationResult getOperationResult()
		{
			return operationResult;
		}

		@Override
		public Optional<ScenarioEntity> getScenarioEntity()
		{
			return scenarioEntity;
		}

		/**
		 * Partial result carrying the new key and a remaining scenario entity.
		 */
		public static AddResult partialAddResult(
				final String itemKey,
				final ScenarioEntity scenarioEntity,
				final ScenarioOperationResult operationResult)
		{
			return new DefaultAddResult(itemKey, Optional.of(scenarioEntity), operationResult);
		}

		/**
		 * Plain success under the given key, with an empty operation result.
		 */
		public static AddResult createDefault(final String itemKey)
		{
			return new DefaultAddResult(itemKey, Optional.empty(), ScenarioOperationResult.empty());
		}
	}
}
