/*
 * Stores and reads scenario versions by handing almost every call to two generic objects, a read
 * persistence and a modify persistence, that the constructor builds from a shared factory. This
 * instance is given to that factory as its configuration, so the generic code calls back here for
 * the table, entity type, extractor, ordering, column values and foreign keys. Version-specific
 * work happens only at a few points. Adds put the project id onto the insert through a callback.
 * Reverts also restore rank through a separate rank persistence. Significance checks try the
 * injected validators before checking the table row.
 */
package com.atlassian.rm.jpo.core.scenario.version.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntitySignificanceValidator;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.MultiValueForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallback;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionRevertRankPersistence;
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionSignificanceValidator;
import com.atlassian.rm.jpo.core.scenario.version.data.DefaultScenarioVersionDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionAddRequest;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean under its fully qualified class name rather than a short default
 * name, so it is wired by that exact string.
 */
@Component("com.atlassian.rm.jpo.core.scenario.version.sql.QueryDslScenarioVersionPersistence")
class QueryDslScenarioVersionPersistence
    extends BaseCascadingDeletePersistence<QScenarioVersion>
    implements ScenarioVersionPersistence, ScenarioModifyPersistenceConfiguration<ScenarioVersion, ScenarioVersionDescription, QScenarioVersion>,
    ScenarioReadPersistenceConfiguration<ScenarioVersion, QScenarioVersion>
{
    /**
     * Supplies the version table both to the generic persistences through getTable and to the
     * insert callbacks in add, which need its projectId column.
     */
    private final QScenarioVersionFactory qScenarioVersionFactory;

    /**
     * Used only in getForeignKeys to point at the version id column of the scenario issue table.
     */
    private final QScenarioIssueFactory qScenarioIssueFactory;

    /**
     * Handed to the issue foreign key so the generic modify code can reach the issue entity's own
     * persistence when version references are followed.
     */
    private final ScenarioIssuePersistence issuePersistence;

    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;

    private final QueryDslScenarioVersionExtractorFactory extractorFactory;

    /**
     * Consulted in list order by checkSignificance; an empty list means only the table row decides
     * significance.
     */
    private final List<ScenarioVersionSignificanceValidator> significanceValidators;

    /**
     * Built from this instance in the constructor; it serves all add, update, delete, revert,
     * clear and foreign key calls below.
     */
    private final ScenarioModifyPersistence<ScenarioVersion, ScenarioVersionDescription, QScenarioVersion, ScenarioModifyCallback>
        modifyPersistence;

    /**
     * Built in the constructor from this instance as read configuration; it serves every get, key,
     * metadata, count and change-sequence query.
     */
    private final ScenarioReadPersistence<ScenarioVersion, QScenarioVersion> readPersistence;

    /**
     * Used only by revert, to undo rank changes after the row revert has run.
     */
    private final ScenarioVersionRevertRankPersistence revertRankPersistence;

    @Autowired
    QueryDslScenarioVersionPersistence(
        final DatabaseProvider databaseProvider,
        final QScenarioVersionFactory qScenarioVersionFactory,
        final QScenarioIssueFactory qScenarioIssueFactory,
        final ScenarioPersistenceFactory scenarioPersistenceFactory,
        final ScenarioIssuePersistence issuePersistence,
        final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
        final QueryDslScenarioVersionExtractorFactory extractorFactory,
        final List<ScenarioVersionSignificanceValidator> significanceValidators,
        final ScenarioVersionRevertRankPersistence revertRankPersistence)
    {
        // The cascading-delete base receives an empty list, so no dependent tables are registered
        // through it here; references from issues are declared separately in getForeignKeys.
        super(databaseProvider, qScenarioVersionFactory, Collections.EMPTY_LIST);
        this.qScenarioVersionFactory = qScenarioVersionFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.issuePersistence = issuePersistence;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.extractorFactory = extractorFactory;
        this.significanceValidators = significanceValidators;
        this.revertRankPersistence = revertRankPersistence;
        // Every other field is assigned before this call, so if the factory reads configuration
        // from this instance, getTable, getExtractorFactory and getForeignKeys already have their
        // dependencies.
        this.modifyPersistence = scenarioPersistenceFactory.createModifyPersistence(
            this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    /**
     * The read overloads below forward unchanged to readPersistence. The ones taking a
     * ConnectionAdapter pass the caller's connection through and declare PersistenceException; the
     * others declare Exception.
     */
    @Override
    public List<ScenarioVersion> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioVersion> getAll(final long scenarioId, final ScenarioType scenarioType)
        throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioVersion> getAll(final ConnectionAdapter connectionAdapter,
                                        final long scenarioId,
                                        final Optional<ScenarioType> scenarioType)
        throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final long scenarioId, final ScenarioType scenarioType)
        throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId, final ScenarioType scenarioType)
        throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId)
        throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public Optional<ScenarioVersion> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
        throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioVersion> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioVersion> getSubSet(final ConnectionAdapter connectionAdapter, final long scenarioId, final Set<String> itemKeys)
        throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public Optional<ScenarioVersion> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    /**
     * Forwards to the read side: counts version entities linked to the given user key on the
     * caller's connection.
     */
    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey)
    {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    /**
     * Passes the user-key rewrite from currentUserKey to targetUserKey to the modify side on the
     * caller's connection; no version-specific columns are added here.
     */
    @Override
    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey, final String targetUserKey)
    {
        this.modifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    @Deprecated
    public ScenarioOperationResult add(final ScenarioVersionAddRequest addRequest)
        throws Exception
    {
        // The table is fetched once, outside the callback, so the anonymous adapter captures it
        // and does not have to look it up during the insert.
        final QScenarioVersion scenarioVersions = this.qScenarioVersionFactory.table();
        return this.modifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter()
        {
            @Override
            public void setOnAdd(final SQLInsertClause insert)
            {
                // The project id is not part of the version description that setColumnValues
                // writes, so this hook is the only place it reaches the insert; every other hook
                // keeps the adapter's default.
                insert.set(scenarioVersions.projectId(), addRequest.getProjectId());
            }
        });
    }

    @Override
    public ScenarioOperationResult add(final ConnectionAdapter connectionAdapter, final ScenarioVersionAddRequest addRequest)
        throws PersistenceException
    {
        // Same project-id callback as the deprecated add above, but run on the caller's connection
        // and declaring PersistenceException.
        final QScenarioVersion scenarioVersions = this.qScenarioVersionFactory.table();
        return this.modifyPersistence.add(connectionAdapter, addRequest, new ScenarioModifyCallbackAdapter()
        {
            @Override
            public void setOnAdd(final SQLInsertClause insert)
            {
                insert.set(scenarioVersions.projectId(), addRequest.getProjectId());
            }
        });
    }

    @Override
    @Deprecated
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioVersionDescription> updateRequest)
        throws Exception
    {
        // Deprecated form without a connection; the modify persistence chooses the connection
        // itself.
        return this.modifyPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connectionAdapter, final BatchScenarioUpdateRequest<ScenarioVersionDescription> updateRequest) throws PersistenceException
    {
        return this.modifyPersistence.update(connectionAdapter, updateRequest);
    }

    @Override
    @Deprecated
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest)
        throws Exception
    {
        // Deprecated form without a connection; deleting in batch by item key is left entirely to
        // the modify persistence.
        return this.modifyPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connectionAdapter, final BatchScenarioItemDeleteRequest deleteRequest) throws PersistenceException
    {
        return this.modifyPersistence.delete(connectionAdapter, deleteRequest);
    }

    @Override
    public ScenarioOperationResult getOrCreateScenariosForRanking(final BatchScenarioRequest task)
        throws Exception
    {
        // Builds a batch update with the task's scenario and item keys but an empty description,
        // then runs it through the connectionless update. Any rows created for ranking come from
        // the generic update path, not from code in this method.
        final ScenarioVersionDescription emptyDescription = DefaultScenarioVersionDescriptionBuilder.createEmpty();
        final BatchScenarioUpdateRequest<ScenarioVersionDescription> emptyUpdate = new DefaultBatchScenarioUpdateRequest<ScenarioVersionDescription>(
            task.getScenario(), emptyDescription, task.getItemKeys());

        final ScenarioOperationResult updateResult = this.modifyPersistence.update(emptyUpdate);
        return updateResult;
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(final long scenarioId) throws Exception
    {
        // Metadata for all versions in the scenario, read through the generic read persistence.
        return this.readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(final long scenarioId, final String itemKey) throws Exception
    {
        return this.readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId) throws Exception
    {
        // Change count and change sequence below are both read from the generic read side for the
        // given scenario id.
        return this.readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioVersionDescription item, final QScenarioVersion scenarioVersions)
    {
        // The same store clause serves inserts and updates. Each of the six calls pairs a value
        // column with its changed-flag column, for example title with titleChanged, and passes the
        // item's value. The builder decides per pair whether to write it, so which columns a
        // statement touches depends on the description's values.
        this.scenarioQueryBuilderFactory.builder(storeClause)
            .setColumnValueIfChanged(scenarioVersions.title(), scenarioVersions.titleChanged(), item.getTitle())
            .setColumnValueIfChanged(scenarioVersions.description(), scenarioVersions.descriptionChanged(), item.getDescription())
            .setColumnValueIfChanged(scenarioVersions.startDate(), scenarioVersions.startDateChanged(), item.getStartDate())
            .setColumnValueIfChanged(scenarioVersions.endDate(), scenarioVersions.endDateChanged(), item.getEndDate())
            .setColumnValueIfChanged(scenarioVersions.xProjectVersion(), scenarioVersions.xProjectVersionChanged(), item.getXProjectVersion())
            .setColumnValueIfChanged(scenarioVersions.delta(), scenarioVersions.deltaChanged(), item.getDelta());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // The one foreign key that points at versions: the issue table's versionId column, with
        // versionIdChanged as its changed flag, tied to ScenarioIssue and the issue persistence.
        final QScenarioIssue issueTable = this.qScenarioIssueFactory.table();
        return Lists.<ScenarioForeignKey>newArrayList(
            new ScenarioForeignKey(issueTable, issueTable.versionId(), Optional.of(issueTable.versionIdChanged()), ScenarioIssue.class,
                this.issuePersistence, false));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        // Versions have no multi-value foreign keys; each call returns a new empty mutable list.
        return new ArrayList<MultiValueForeignKey>();
    }

    @Override
    public QScenarioVersion getTable()
    {
        // Asks the factory for the table on each call rather than caching it in this class.
        return this.qScenarioVersionFactory.table();
    }

    @Override
    public Class<ScenarioVersion> getEntityType()
    {
        return ScenarioVersion.class;
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioVersion> getExtractorFactory()
    {
        return this.extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        // No ordering is given, so read results come back in whatever order the generic read query
        // yields.
        return Optional.empty();
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey) throws Exception
    {
        // Deletes a single item by scenario id and key on the caller's connection.
        return this.modifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId, final String itemKey, final String newItemKey)
    {
        // Rewrites references from itemKey to newItemKey, returning the change sequence the modify
        // side records.
        return this.modifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        // Clears references to itemKey instead of repointing them, again returning the modify
        // side's change sequence.
        return this.modifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public long getChangeSequence(final long scenarioId) throws Exception
    {
        return this.readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId, final String itemKey, final Long generatedItemId, final ScenarioVersionDescription description, final Optional<Void> callback) throws PersistenceException
    {
        // The callback argument is not used; a default adapter with no overrides is passed
        // instead. Unlike add, this path therefore sets no project id on the row.
        ScenarioModifyCallback callbackAdapter = new ScenarioModifyCallbackAdapter();
        return this.modifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description, Optional.of(callbackAdapter));
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // The row revert runs first and its result carries the change sequence. The rank revert's
        // changes are then merged into that sequence, so callers see one combined sequence.
        ScenarioOperationResult scenarioOperationResult = this.modifyPersistence.revert(connection, revertRequest);
        scenarioOperationResult.getChangeSequence().incorporate(this.revertRankPersistence.revertRank(connection, revertRequest));

        return scenarioOperationResult;
    }

    @Override
    public boolean checkSignificance(final ConnectionAdapter connectionAdapter, final long scenarioId, final String itemKey) throws Exception
    {
        // Validators are tried in list order and the first that reports significance ends the loop
        // with true. For example, with validators [A, B], if A returns true then B and the row
        // check are skipped.
        for (final ScenarioEntitySignificanceValidator validator : this.significanceValidators)
        {
            if (validator.hasSignificance(connectionAdapter, scenarioId, itemKey))
            {
                return true;
            }
        }
        // Reached only when no validator reported significance, including when the list is empty;
        // the table row then decides.
        return this.modifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connectionAdapter, final Path<T> path, final ComparableExpressionBase<T> expression,
                                                                      final T value, final Optional<BooleanPath> changedColumn, final Scenario scenario,
                                                                      final boolean forceInsignificance) throws Exception
    {
        // Clearing a column across the scenario is left entirely to the modify side;
        // forceInsignificance and changedColumn pass through unchanged.
        return this.modifyPersistence.clearColumn(connectionAdapter, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType, final Scenario scenario, final String itemKey) throws Exception
    {
        // The cascading revert of foreign keys for a master type and item key is done by the
        // modify side with no version-specific handling.
        return this.modifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                          final QMultiValueEntity table,
                                                                          final Path<T> path,
                                                                          final ComparableExpressionBase<T> expr,
                                                                          final T value,
                                                                          final Optional<BooleanPath> changedColumn,
                                                                          final Scenario scenario,
                                                                          final boolean forceInsignificance) throws Exception
    {
        // Same as clearColumn, but aimed at the given multi-value table; this class declares no
        // multi-value keys of its own.
        return this.modifyPersistence.clearMultiValue(connection, table, path, expr, value, changedColumn, scenario, forceInsignificance);
    }
}
