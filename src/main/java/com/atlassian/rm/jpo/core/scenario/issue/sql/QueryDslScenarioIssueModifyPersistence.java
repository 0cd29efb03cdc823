/*
 * Stores scenario edits to issues by handing the generic add, update, delete, revert and
 * foreign-key work to a ScenarioModifyPersistence that the factory builds. The class passes itself
 * to that engine as the configuration that names the issue table, maps description fields to
 * columns and lists the foreign keys. On add and update, a callback writes the multi-valued parts
 * of the description to their own persistence services for each ranged item key the engine hands
 * back. These parts are resources, skill distributions, components, custom fields and labels.
 * Significance checks ask the injected validators first and only then check the issue row itself.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.transaction.Action;
import com.atlassian.rm.common.persistence.transaction.Registry;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.MultiValueForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.data.BooleanScenarioField;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioFieldState;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueSignificanceValidator;
import com.atlassian.rm.jpo.core.scenario.issue.component.ScenarioIssueComponentPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.ScenarioIssueCustomFieldPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.data.DefaultScenarioIssueDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssueDescription;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.ScenarioDistributionPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.ScenarioIssueLabelPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.resources.ScenarioIssueResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.DefaultScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.ScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkPersistence;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLinkFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Serves two roles: callers see the public ScenarioIssueModifyPersistence methods, and the generic
 * engine calls back into the configuration methods (getTable, setColumnValues, getForeignKeys,
 * getMultiValueForeignKeys, getEntityType). Most public methods pass straight through to
 * scenarioModifyPersistence.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueModifyPersistence")
class QueryDslScenarioIssueModifyPersistence implements ScenarioIssueModifyPersistence, ScenarioModifyPersistenceConfiguration<ScenarioIssue, ScenarioIssueDescription, QScenarioIssue>
{
	private static final Log LOGGER = Log.with(QueryDslScenarioIssueModifyPersistence.class);

	// Source of the QScenarioIssue table path, used for the direct assignee update, for the
	// foreign keys and as the engine's table.
	private final QScenarioIssueFactory issueScenarios;

	private final QScenarioIssueLinkFactory issueLinkScenarios;

	private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;

	private final TransactionHandler transactionHandler;

	// Asked in list order by checkSignificance; the first one that reports significance ends the
	// check.
	private final List<ScenarioIssueSignificanceValidator> significanceValidators;

	private final ScenarioIssueResourcePersistence scenarioIssueResourcePersistence;

	// Generic engine created in the constructor with this instance as its configuration; nearly
	// every operation here ends up in it.
	private final ScenarioModifyPersistence<ScenarioIssue, ScenarioIssueDescription, QScenarioIssue, ScenarioModifyCallbackAdapter> scenarioModifyPersistence;

	private final ScenarioDistributionPersistence distributionPersistence;

	private final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence;

	private final ScenarioIssueComponentPersistence scenarioIssueComponentPersistence;

	private final ScenarioIssueCustomFieldPersistence scenarioIssueCustomFieldPersistence;

	private final ScenarioIssueLabelPersistence scenarioIssueLabelPersistence;

	@Autowired
	QueryDslScenarioIssueModifyPersistence(final ScenarioPersistenceFactory scenarioPersistenceFactory,
	                                       final QScenarioIssueFactory issueScenarios, final QScenarioIssueLinkFactory issueLinkScenarios,
	                                       final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
	                                       final QueryDslScenarioIssueDeletePersistence deletePersistence,
	                                       final TransactionHandler transactionHandler, final List<ScenarioIssueSignificanceValidator> significanceValidators,
	                                       final ScenarioIssueResourcePersistence scenarioIssueResourcePersistence,
	                                       final ScenarioDistributionPersistence distributionPersistence,
	                                       final ScenarioIssueLinkPersistence scenarioIssueLinkPersistence,
	                                       final ScenarioIssueComponentPersistence scenarioIssueComponentPersistence,
	                                       final ScenarioIssueCustomFieldPersistence scenarioIssueCustomFieldPersistence,
	                                       final ScenarioIssueLabelPersistence scenarioIssueLabelPersistence)
	{
		this.issueScenarios = issueScenarios;
		this.issueLinkScenarios = issueLinkScenarios;
		this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
		this.transactionHandler = transactionHandler;
		this.significanceValidators = significanceValidators;
		this.scenarioIssueResourcePersistence = scenarioIssueResourcePersistence;
		this.distributionPersistence = distributionPersistence;
		this.scenarioIssueLinkPersistence = scenarioIssueLinkPersistence;
		this.scenarioIssueComponentPersistence = scenarioIssueComponentPersistence;
		this.scenarioIssueCustomFieldPersistence = scenarioIssueCustomFieldPersistence;
		this.scenarioIssueLabelPersistence = scenarioIssueLabelPersistence;

		// Created only after every other field is assigned, so anything the factory reads from
		// this instance is already set. The scenarioModifyPersistence field itself is still null
		// while the factory call runs.
		this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(
				deletePersistence, this, this);
	}

	@Override
	public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey,
	                                     final String targetUserKey)
	{
		// Passes straight to the engine; the affected entities and columns are chosen there, not
		// here.
		scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
	}

	@Override
	public void updateEntitiesByAssigneeId(final ConnectionAdapter connection, final String currentUserKey, final String targetUserKey)
	{
		// Bulk update over every issue row in every scenario, with no scenario filter. Each row
		// whose assigneeId equals currentUserKey gets targetUserKey. The assigneeIdChanged flag is
		// not touched, so a row keeps its changed state.
		QScenarioIssue issueScenario = issueScenarios.table();
		connection.query().update(issueScenario).set(issueScenario.assigneeId(), targetUserKey)
				.where(issueScenario.assigneeId().eq(currentUserKey)).execute();
	}

	@Override
	public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
	{
		// Batch delete; the engine handles the transaction and the cascade to dependent rows.
		return scenarioModifyPersistence.delete(deleteRequest);
	}

	@Override
	public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey) throws Exception
	{
		// Single-item delete on the caller's connection, so it joins whatever transaction that
		// connection holds.
		return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
	}

	@Override
	public ScenarioOperationResult update(final ConnectionAdapter connectionAdapter,
	                                      final BatchScenarioUpdateRequest<ScenarioIssueDescription> updateRequest) throws PersistenceException
	{
		// Update on the caller's connection. For each ranged item key the engine reports, the
		// callback writes the same description's multi-valued parts, so every item in the batch
		// gets identical resources, labels and other related data.
		return scenarioModifyPersistence.update(connectionAdapter, updateRequest, new ScenarioModifyCallbackAdapter()
		{
			@Override
			public void performRelatedDatabaseOperations(final ConnectionAdapter connection,
			                                             final RangedItemKey itemKey)
			{
				setScenarioFields(connection, itemKey, updateRequest.getDescription());
			}
		});
	}

	@Override
	public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioIssueDescription> task) throws Exception
	{
		// Same as the connection-taking update, except that the engine supplies the connection,
		// and that connection reaches the callback.
		return scenarioModifyPersistence.update(task, new ScenarioModifyCallbackAdapter()
		{
			@Override
			public void performRelatedDatabaseOperations(final ConnectionAdapter connection, final RangedItemKey itemKey)
			{
				setScenarioFields(connection, itemKey, task.getDescription());
			}
		});
	}

	@Override
	public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioIssueDescription> task) throws Exception
	{
		// The add path uses the same callback as update, so a new item gets its related rows only
		// for the multi-valued fields the description marks as changed.
		return scenarioModifyPersistence.add(task, new ScenarioModifyCallbackAdapter()
		{
			@Override
			public void performRelatedDatabaseOperations(final ConnectionAdapter connection, final RangedItemKey itemKey)
			{
				setScenarioFields(connection, itemKey, task.getDescription());
			}
		});
	}

	// Each helper returns early when its field is unchanged, so a description with nothing changed
	// writes no related rows here. The order is resources, skill distribution, original skill
	// distribution, components, custom fields, labels; every write uses the same connection and
	// item key.
	private void setScenarioFields(final ConnectionAdapter connection, final RangedItemKey itemKey, final ScenarioIssueDescription issueDescription)
	{
		setResources(connection, itemKey, issueDescription.getResources());
		setDistribution(connection, itemKey, issueDescription.getSkillDistribution());
		setOriginalDistribution(connection, itemKey, issueDescription.getOriginalSkillDistribution());
		setComponents(connection, itemKey, issueDescription.getComponents());
		setCustomFields(connection, itemKey, issueDescription.getCustomFields());
		setLabels(connection, itemKey, issueDescription.getLabels());
	}

	@Override
	public ScenarioOperationResult getOrCreateScenariosForRanking(final BatchScenarioRequest task) throws Exception
	{
		// Runs the work as an Action through the transaction handler; the registry supplies the
		// connection that getScenarioOperationResult uses.
		return transactionHandler.reuseExistingDatabaseTransaction(new Action<ScenarioOperationResult>()
		{
			@Override
			public ScenarioOperationResult run(final Registry registry) throws Exception
			{
				return registry.run(connection -> getScenarioOperationResult(connection, task));
			}
		});
	}

	// Makes sure scenario rows exist for ranking by reusing the connection-taking update. It
	// passes a description built without setting any field, along with the requested scenario and
	// item keys.
	protected ScenarioOperationResult getScenarioOperationResult(final ConnectionAdapter connectionAdapter, final BatchScenarioRequest task)
			throws DataValidationException, PersistenceException
	{
		// No setter is called on the builder, so every field carries the builder's own initial
		// state. No column or related value is supplied by this method.
		ScenarioIssueDescription emptyDescription = DefaultScenarioIssueDescriptionBuilder.builder().build();
		DefaultBatchScenarioUpdateRequest<ScenarioIssueDescription> emptyUpdate = new DefaultBatchScenarioUpdateRequest<>
				(task.getScenario(), emptyDescription, task.getItemKeys());
		return update(connectionAdapter, emptyUpdate);
	}

	@Override
	public Iterable<ScenarioForeignKey> getForeignKeys()
	{
		// Three foreign keys. The first is the issue's self-referencing parentId, paired with its
		// parentIdChanged flag and handled by this instance. The other two are the link table's
		// source and target columns, which have no changed flag and are handled by the issue link
		// persistence. The final constructor flag is false for the parent key and true for both
		// link keys.
		QScenarioIssue issueTable = issueScenarios.table();
		QScenarioIssueLink issueLinkTable = issueLinkScenarios.table();
		return Lists.newArrayList(
				new ScenarioForeignKey(issueTable, issueTable.parentId(), Optional.<BooleanPath>of(issueTable.parentIdChanged()),
						ScenarioIssue.class, this, false),
				new ScenarioForeignKey(issueLinkTable, issueLinkTable.source(), Optional.<BooleanPath>empty(),
						ScenarioIssueLink.class, scenarioIssueLinkPersistence, true),
				new ScenarioForeignKey(issueLinkTable, issueLinkTable.target(), Optional.<BooleanPath>empty(),
						ScenarioIssueLink.class, scenarioIssueLinkPersistence, true)
		);
	}

	@Override
	public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
	{
		// Issues declare no multi-value foreign keys; the engine receives a new empty list.
		return new ArrayList<>();
	}

	@Override
	public void setColumnValues(final StoreClause storeClause, final ScenarioIssueDescription item, final QScenarioIssue scenarioIssue)
	{
		// Example: a laterRelease field with no value but changed=true is replaced by one holding
		// false with changed=true. The column is then written as false rather than with no value,
		// and its changed flag is kept.
		ScenarioField<Boolean> laterRelease = item.getLaterRelease();
		if (!laterRelease.getValue().isPresent()) //default the value to false when none is given, keeping the changed flag
		{
			laterRelease = BooleanScenarioField.createWithoutSanityCheck(Optional.of(false), laterRelease.isChanged());
		}

		// Each setColumnValueIfChanged pairs a value column with its changed-flag column and the
		// description field that fills them. The teamKey column is paired with teamIdChanged as
		// written. Each setIndicatorValue gets only a flag column, because resources, components,
		// labels and the two distributions have no value column on this table. Their contents are
		// written by setScenarioFields through the add and update callbacks.
		scenarioQueryBuilderFactory.builder(storeClause)
				.setColumnValueIfChanged(scenarioIssue.title(), scenarioIssue.titleChanged(), item.getSummary())
				.setColumnValueIfChanged(scenarioIssue.description(), scenarioIssue.descriptionChanged(), item.getDescription())
				.setColumnValueIfChanged(scenarioIssue.timeEstimate(), scenarioIssue.timeEstimateChanged(), item.getTimeEstimate())
				.setColumnValueIfChanged(scenarioIssue.storyPointsEstimate(), scenarioIssue.storyPointsEstimateChanged(), item.getStoryPointsEstimate())
				.setColumnValueIfChanged(scenarioIssue.teamKey(), scenarioIssue.teamIdChanged(), item.getTeamKey())
				.setColumnValueIfChanged(scenarioIssue.parentId(), scenarioIssue.parentIdChanged(), item.getParentId())
				.setColumnValueIfChanged(scenarioIssue.laterRelease(), scenarioIssue.laterReleaseChanged(), laterRelease)
				.setColumnValueIfChanged(scenarioIssue.versionId(), scenarioIssue.versionIdChanged(), item.getVersionId())
				.setColumnValueIfChanged(scenarioIssue.projectId(), scenarioIssue.projectIdChanged(), item.getProjectId())
				.setColumnValueIfChanged(scenarioIssue.typeId(), scenarioIssue.typeIdChanged(), item.getTypeId())
				.setColumnValueIfChanged(scenarioIssue.statusId(), scenarioIssue.statusIdChanged(), item.getStatusId())
				.setColumnValueIfChanged(scenarioIssue.themeId(), scenarioIssue.themeIdChanged(), item.getThemeId())
				.setColumnValueIfChanged(scenarioIssue.sprintId(), scenarioIssue.sprintIdChanged(), item.getSprintId())
				.setColumnValueIfChanged(scenarioIssue.earliestStart(), scenarioIssue.earliestStartChanged(), item.getEarliestStart())
				.setIndicatorValue(scenarioIssue.resourcesChanged(), item.getResources())
				.setIndicatorValue(scenarioIssue.componentsChanged(), item.getComponents())
				.setIndicatorValue(scenarioIssue.labelsChanged(), item.getLabels())
				.setIndicatorValue(scenarioIssue.distributionChanged(), item.getSkillDistribution())
				.setIndicatorValue(scenarioIssue.originalDistributionChanged(), item.getOriginalSkillDistribution())
				.setColumnValueIfChanged(scenarioIssue.originalTimeEstimate(), scenarioIssue.originalTimeEstimateChanged(), item.getOriginalTimeEstimate())
				.setColumnValueIfChanged(scenarioIssue.originalStoryPointsEstimate(), scenarioIssue.originalStoryPointsEstimateChanged(), item.getOriginalStoryPointsEstimate())
				.setColumnValueIfChanged(scenarioIssue.baselineEarliestStart(), scenarioIssue.baselineEarliestStartChanged(), item.getBaselineStart())
				.setColumnValueIfChanged(scenarioIssue.baselineEnd(), scenarioIssue.baselineEndChanged(), item.getBaselineEnd())
				.setColumnValueIfChanged(scenarioIssue.dueDate(), scenarioIssue.dueDateChanged(), item.getDueDate())
				.setColumnValueIfChanged(scenarioIssue.assigneeId(), scenarioIssue.assigneeIdChanged(), item.getAssigneeId())
				.setColumnValueIfChanged(scenarioIssue.priorityId(), scenarioIssue.priorityIdChanged(), item.getPriorityId());
	}

	@Override
	public QScenarioIssue getTable()
	{
		// The same table instance the foreign keys and the assignee update are built from.
		return issueScenarios.table();
	}

	@Override
	public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId,
	                                                final String itemKey, final String newItemKey)
	{
		// Rewrites references from itemKey to newItemKey; the engine uses the keys from
		// getForeignKeys to find them.
		return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
	}

	@Override
	public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
	{
		// Clears references to itemKey in the columns listed by getForeignKeys; the engine returns
		// the resulting change sequence.
		return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
	}

	@Override
	public Class<ScenarioIssue> getEntityType()
	{
		return ScenarioIssue.class;
	}

	@Override
	public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
	                                                final String itemKey, final Long generatedItemId,
	                                                final ScenarioIssue entity, final Optional<Void> callback) throws PersistenceException, DataValidationException
	{
		// Used when an entity is turned into an updated item under a generated id. On an upsert by
		// key, the callback sets typeId and projectId to null and their changed flags to false.
		// The converted row therefore does not carry those two values as scenario changes.
		ScenarioModifyCallbackAdapter callbackAdapter = new ScenarioModifyCallbackAdapter()
		{
			@Override
			public void setOnUpsertWithKey(final String itemKey, final StoreClause clause)
			{
				QScenarioIssue issue = issueScenarios.table();

				clause.setNull(issue.typeId());
				clause.setNull(issue.projectId());

				clause.set(issue.typeIdChanged(), Boolean.FALSE);
				clause.set(issue.projectIdChanged(), Boolean.FALSE);
			}
		};

		// The description is rebuilt from the entity and passed on. projectId and typeId are
		// forced to unchanged so they match the nulled columns. Fields not given to the builder
		// take its initial state: sprintId, earliestStart, resources, components, labels, the
		// distributions and custom fields.
		ScenarioIssueDescription description = entity.getDescription();
		ScenarioIssueDescription updatedDescription = DefaultScenarioIssueDescriptionBuilder.builder()
				.setDescription(description.getDescription())
				.setLaterRelease(description.getLaterRelease())
				.setParentId(description.getParentId())
				.setStatusId(description.getStatusId())
				.setStoryPointsEstimate(description.getStoryPointsEstimate())
				.setSummary(description.getSummary())
				.setTeamKey(description.getTeamKey())
				.setTimeEstimate(description.getTimeEstimate())
				.setVersionId(description.getVersionId())
				.setProjectId(ScenarioField.createUnchanged())
				.setTypeId(ScenarioField.createUnchanged())
				.setThemeId(description.getThemeId())
				.setOriginalTimeEstimate(description.getOriginalTimeEstimate())
				.setOriginalStoryPointsEstimate(description.getOriginalStoryPointsEstimate())
				.setBaselineStart(description.getBaselineStart())
				.setBaselineEnd(description.getBaselineEnd())
				.setDueDate(description.getDueDate())
				.setAssigneeId(description.getAssigneeId())
				.setPriorityId(description.getPriorityId())
				.build();

		// The engine receives the rebuilt description plus the callback adapter, wrapped in an
		// Optional.
		return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, updatedDescription,
				Optional.of(callbackAdapter));
	}

	@Override
	public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest) throws Exception
	{
		// Revert is fully generic; this class adds no issue-specific related-data handling to it.
		return scenarioModifyPersistence.revert(connection, revertRequest);
	}

	@Override
	public boolean checkSignificance(final ConnectionAdapter connectionAdapter, final long scenarioId, final String itemKey) throws Exception
	{

		// Validators run in list order, and the first one reporting significance returns true
		// without reading the issue row. With an empty list, or when none of them reports
		// significance, the answer comes only from the engine's row check.
		for (ScenarioIssueSignificanceValidator validator : significanceValidators)
		{
			if (validator.hasSignificance(connectionAdapter, scenarioId, itemKey))
			{
				return true;
			}
		}

		return scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey);
	}

	@Override
	public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connectionAdapter,
	                                                                  final Path<T> path, final ComparableExpressionBase<T> expression,
	                                                                  final T value, final Optional<BooleanPath> changedColumn,
	                                                                  final Scenario scenario, final boolean forceInsignificance)
			throws Exception
	{
		// Pure delegation; the engine clears the column for the given scenario.
		// forceInsignificance is passed through unchanged.
		return scenarioModifyPersistence.clearColumn(connectionAdapter, path, expression, value, changedColumn, scenario, forceInsignificance);
	}

	@Override
	public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
	                                                        final Scenario scenario, final String itemKey) throws Exception
	{
		// Cascading revert across foreign keys is done by the engine, using the keys this class
		// declares.
		return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
	}

	@Override
	public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
	                                                                      final QMultiValueEntity table, final Path<T> path,
	                                                                      final ComparableExpressionBase<T> expression,
	                                                                      final T value, final Optional<BooleanPath> changedColumn,
	                                                                      final Scenario scenario, final boolean forceInsignificance)
			throws Exception
	{
		// Same delegation as clearColumn, but for a multi-valued table.
		return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn, scenario, forceInsignificance);
	}

	private void setResources(final ConnectionAdapter connection, final RangedItemKey itemKey, final ScenarioField<List<String>> resources)
	{
		// An unchanged field writes nothing, so the existing resource rows stay.
		if (!resources.isChanged())
		{
			return;
		}

		Optional<List<String>> value = resources.getValue();
		// Example: a changed field holding ["a", "b"] stores two DefaultScenarioIssueResource
		// objects. A changed field with no value stores an empty list instead of skipping the
		// write.
		List<ScenarioIssueResource> resourcesToSet = value.isPresent()
				? value.get().stream().map(DefaultScenarioIssueResource::new).collect(Collectors.toList())
				: new ArrayList<ScenarioIssueResource>();

		scenarioIssueResourcePersistence.store(connection, itemKey, resourcesToSet);
	}

	private void setComponents(final ConnectionAdapter connection, final RangedItemKey itemKey, final ScenarioField<List<Long>> components)
	{
		if (!components.isChanged())
		{
			return;
		}

		Optional<List<Long>> value = components.getValue();
		// Like resources, a changed field with no value is stored as an empty list, so store is
		// called in every changed case.
		List<Long> componentsToSet = value.isPresent() ? value.get() : new ArrayList<Long>();

		scenarioIssueComponentPersistence.store(connection, itemKey, componentsToSet);
	}

	private void setDistribution(final ConnectionAdapter connection, final RangedItemKey itemKey,
	                             final ScenarioField<EstimateDistribution> estimateDistribution)
	{
		if (!estimateDistribution.isChanged())
		{
			return;
		}
		// The Optional value is passed to store as it is, including when it is empty; what an
		// empty distribution means is decided by the distribution persistence.
		LOGGER.debug("set distribution for item: %s", itemKey.getItemKey());

		distributionPersistence.store(connection, itemKey, estimateDistribution.getValue());
	}

	private void setOriginalDistribution(final ConnectionAdapter connection, final RangedItemKey itemKey,
	                                     final ScenarioField<EstimateDistribution> estimateDistribution)
	{
		if (!estimateDistribution.isChanged())
		{
			return;
		}
		// Writes to the original distribution through storeOriginal, kept apart from the current
		// distribution set by setDistribution.
		LOGGER.debug("set distribution for item: %s", itemKey.getItemKey());

		distributionPersistence.storeOriginal(connection, itemKey, estimateDistribution.getValue());
	}

	private void setLabels(final ConnectionAdapter connection, final RangedItemKey itemKey, final ScenarioField<List<ScenarioIssueLabel>> labels)
	{
		if (!labels.isChanged())
		{
			return;
		}

		Optional<List<ScenarioIssueLabel>> value = labels.getValue();
		// Unlike resources and components, a changed field with no value calls remove instead of
		// storing an empty list.
		if (value.isPresent())
		{
			scenarioIssueLabelPersistence.store(connection, itemKey, value.get());
		}
		else
		{
			scenarioIssueLabelPersistence.remove(connection, itemKey);
		}
	}

	private void setCustomFields(final ConnectionAdapter connection, final RangedItemKey itemKey,
	                             final Map<Long, ScenarioField<ScenarioIssueCustomField>> customFields)
	{
		// Each custom field is handled on its own. A changed field is stored with its Optional
		// value. A field in the RESET state has its scenario value removed. Any other state writes
		// nothing. An empty map makes no calls.
		for (Map.Entry<Long, ScenarioField<ScenarioIssueCustomField>> entry : customFields.entrySet())
		{
			ScenarioField<ScenarioIssueCustomField> scenarioIssueCustomField = entry.getValue();
			Long customFieldId = entry.getKey();
			if (scenarioIssueCustomField.isChanged())
			{
				LOGGER.debug("set value of customfield %s for item: %s", customFieldId, itemKey.getItemKey());
				scenarioIssueCustomFieldPersistence.store(connection, itemKey, customFieldId, scenarioIssueCustomField.getValue());
			}
			else if (scenarioIssueCustomField.getScenarioFieldState() == ScenarioFieldState.RESET)
			{
				LOGGER.debug("reset value of customfield %s for item: %s", customFieldId, itemKey.getItemKey());
				scenarioIssueCustomFieldPersistence.remove(connection, itemKey, customFieldId);
			}
		}
	}

}
