package com.atlassian.rm.jpo.core.scenario.stage.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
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
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
import com.atlassian.rm.jpo.core.scenario.stage.ScenarioStagePersistence;
import com.atlassian.rm.jpo.core.scenario.stage.data.DefaultScenarioStageDescription;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStage;
import com.atlassian.rm.jpo.core.scenario.stage.schema.QScenarioStageFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stage persistence for scenarios over SCENARIO_STAGE. Reads go to the read persistence and writes
 * to the modify persistence, both built from this object as their configuration. Scenario skills
 * refer to their stage by item key and issue distributions name stages like skills; both
 * references are cleared when a stage goes.
 */
@Component("com.atlassian.rm.jpo.core.scenario.stage.sql.QueryDslScenarioStagePersistence")
public class QueryDslScenarioStagePersistence extends BaseCascadingDeletePersistence<QScenarioStage>
        implements ScenarioStagePersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioStage, ScenarioStageDescription, QScenarioStage>,
        ScenarioReadPersistenceConfiguration<ScenarioStage, QScenarioStage>
{
    private final QScenarioStageFactory qScenarioStageFactory;
    private final QScenarioSkillFactory qScenarioSkillFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    private final ScenarioIssuePersistence scenarioIssuePersistence;
    private final QueryDslScenarioStageExtractorFactory extractorFactory;
    private final ScenarioModifyPersistence<ScenarioStage, ScenarioStageDescription, QScenarioStage, ScenarioModifyCallback>
            scenarioModifyPersistence;
    private final ScenarioReadPersistence<ScenarioStage, QScenarioStage> readPersistence;

    @Autowired
    public QueryDslScenarioStagePersistence(final DatabaseProvider databaseProvider,
                                            final QScenarioStageFactory qScenarioStageFactory,
                                            final QScenarioSkillFactory qScenarioSkillFactory,
                                            final QScenarioIssueFactory qScenarioIssueFactory,
                                            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
                                            final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                            final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                            final ScenarioSkillPersistence scenarioSkillPersistence,
                                            final ScenarioIssuePersistence scenarioIssuePersistence,
                                            final QueryDslScenarioStageExtractorFactory extractorFactory)
    {
        super(databaseProvider, qScenarioStageFactory, new ArrayList<>());
        // Assigned before the factories receive "this", which reads them back.
        this.qScenarioStageFactory = qScenarioStageFactory;
        this.qScenarioSkillFactory = qScenarioSkillFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
        this.extractorFactory = extractorFactory;

        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioOperationResult add(final ConnectionAdapter connection,
                                       final ScenarioAddRequest<ScenarioStageDescription> addRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.add(connection, addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<ScenarioStageDescription> updateRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.update(connection, updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.delete(connection, deleteRequest);
    }

    /**
     * Gives the stages UPDATED rows without changes where they have none, so they can be ranked.
     */
    @Override
    public ScenarioOperationResult getOrCreateScenariosForRanking(final BatchScenarioRequest request) throws Exception
    {
        final ScenarioStageDescription noChanges = new DefaultScenarioStageDescription(
                ScenarioField.<String>createUnchanged(), ScenarioField.<Double>createUnchanged(),
                ScenarioField.<String>createUnchanged());
        return scenarioModifyPersistence.update(new DefaultBatchScenarioUpdateRequest<>(request.getScenario(),
                noChanges, request.getItemKeys()));
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        return scenarioModifyPersistence.checkSignificanceOnTableRow(connection, scenarioId, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connection, final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value,
                                                                      final Optional<BooleanPath> changedColumn,
                                                                      final Scenario scenario,
                                                                      final boolean forceInsignificance)
            throws Exception
    {
        return scenarioModifyPersistence.clearColumn(connection, path, expression, value, changedColumn, scenario,
                forceInsignificance);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                          final QMultiValueEntity table,
                                                                          final Path<T> path,
                                                                          final ComparableExpressionBase<T> expression,
                                                                          final T value,
                                                                          final Optional<BooleanPath> changedColumn,
                                                                          final Scenario scenario,
                                                                          final boolean forceInsignificance)
            throws Exception
    {
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn,
                scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
                                                            final Scenario scenario, final String itemKey) throws Exception
    {
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final Long generatedItemId,
                                                    final ScenarioStageDescription description,
                                                    final Optional<Void> callback)
            throws PersistenceException, DataValidationException
    {
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description,
                Optional.empty());
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws Exception
    {
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final String newItemKey)
    {
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                     final String itemKey)
    {
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public Optional<ScenarioStage> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioStage> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioStage> getSubSet(final ConnectionAdapter connection, final long scenarioId,
                                         final Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioStage> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioStage> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioStage> getAll(final ConnectionAdapter connection, final long scenarioId,
                                      final Optional<ScenarioType> scenarioType) throws PersistenceException
    {
        return readPersistence.getAll(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId,
                                         final ScenarioType scenarioType) throws PersistenceException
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
    public List<MetaAwareScenarioEntity> getMetaData(final long scenarioId) throws Exception
    {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(final long scenarioId, final String itemKey) throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId) throws Exception
    {
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long getChangeSequence(final long scenarioId) throws Exception
    {
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey)
    {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    @Override
    public Optional<ScenarioStage> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioStageDescription item, final QScenarioStage table)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.weight(), table.weightChanged(), item.getWeight())
                .setColumnValueIfChanged(table.color(), table.colorChanged(), item.getColor());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        final QScenarioSkill skill = qScenarioSkillFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(skill,
                skill.stage(),
                Optional.of(skill.stageChanged()),
                ScenarioSkill.class,
                scenarioSkillPersistence,
                false));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        final QScenarioIssue issue = qScenarioIssueFactory.table();
        final QScenarioIssueDistribution distribution = qScenarioIssueDistributionFactory.table();
        return Lists.newArrayList(new MultiValueForeignKey(issue,
                distribution,
                distribution.skill(),
                Optional.of(issue.distributionChanged()),
                ScenarioIssue.class,
                scenarioIssuePersistence,
                false));
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioStage> getExtractorFactory()
    {
        return extractorFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.of(qScenarioStageFactory.table().id().asc());
    }

    @Override
    public QScenarioStage getTable()
    {
        return qScenarioStageFactory.table();
    }

    @Override
    public Class<ScenarioStage> getEntityType()
    {
        return ScenarioStage.class;
    }
}
