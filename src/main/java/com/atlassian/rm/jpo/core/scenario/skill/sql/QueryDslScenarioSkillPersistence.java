package com.atlassian.rm.jpo.core.scenario.skill.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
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
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkill;
import com.atlassian.rm.jpo.core.scenario.skill.schema.QScenarioSkillFactory;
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
 * Skill persistence for scenarios over SCENARIO_SKILL. Reads go to the read persistence and writes
 * to the modify persistence, both built from this object as their configuration. Abilities refer to
 * skills by item key (removed with a deleted skill), issue distributions too (the reference is
 * cleared).
 */
@Component("com.atlassian.rm.jpo.core.scenario.skill.sql.QueryDslScenarioSkillPersistence")
public class QueryDslScenarioSkillPersistence extends BaseCascadingDeletePersistence<QScenarioSkill>
        implements ScenarioSkillPersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioSkill, ScenarioSkillDescription, QScenarioSkill>,
        ScenarioReadPersistenceConfiguration<ScenarioSkill, QScenarioSkill>
{
    private final QScenarioSkillFactory qScenarioSkillFactory;
    private final QScenarioAbilityFactory qScenarioAbilityFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    private final ScenarioAbilityPersistence scenarioAbilityPersistence;
    private final ScenarioIssuePersistence scenarioIssuePersistence;
    private final QueryDslScenarioSkillExtractorFactory extractorFactory;
    private final ScenarioModifyPersistence<ScenarioSkill, ScenarioSkillDescription, QScenarioSkill, ScenarioModifyCallback>
            scenarioModifyPersistence;
    private final ScenarioReadPersistence<ScenarioSkill, QScenarioSkill> readPersistence;

    @Autowired
    public QueryDslScenarioSkillPersistence(final DatabaseProvider databaseProvider,
                                            final QScenarioSkillFactory qScenarioSkillFactory,
                                            final QScenarioAbilityFactory qScenarioAbilityFactory,
                                            final QScenarioIssueFactory qScenarioIssueFactory,
                                            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
                                            final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                            final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                            final ScenarioAbilityPersistence scenarioAbilityPersistence,
                                            final ScenarioIssuePersistence scenarioIssuePersistence,
                                            final QueryDslScenarioSkillExtractorFactory extractorFactory)
    {
        super(databaseProvider, qScenarioSkillFactory, new ArrayList<>());
        // Assigned before the factories receive "this", which reads them back.
        this.qScenarioSkillFactory = qScenarioSkillFactory;
        this.qScenarioAbilityFactory = qScenarioAbilityFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.scenarioAbilityPersistence = scenarioAbilityPersistence;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
        this.extractorFactory = extractorFactory;

        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioSkillDescription> addRequest) throws Exception
    {
        return scenarioModifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws Exception
    {
        return scenarioModifyPersistence.update(updateRequest);
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<ScenarioSkillDescription> updateRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.update(connection, updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioModifyPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest deleteRequest)
            throws PersistenceException
    {
        return scenarioModifyPersistence.delete(connection, deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    /**
     * A row that changes a value is significant, and so is one that adds a shared skill to the plan.
     */
    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        if (scenarioModifyPersistence.checkSignificanceOnTableRow(connection, scenarioId, itemKey))
        {
            return true;
        }
        try
        {
            final Optional<ScenarioSkill> skill = get(connection, scenarioId, itemKey);
            return skill.isPresent() && skill.get().isAddToPlan().orElse(false);
        }
        catch (final PersistenceException e)
        {
            throw new PersistenceRuntimeException(
                    String.format("error getting skill %s for significance check.", itemKey), e);
        }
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
                                                    final ScenarioSkillDescription description,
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
    public Optional<ScenarioSkill> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioSkill> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioSkill> getSubSet(final ConnectionAdapter connection, final long scenarioId,
                                         final Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioSkill> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioSkill> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioSkill> getAll(final ConnectionAdapter connection, final long scenarioId,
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
    public Optional<ScenarioSkill> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioSkillDescription item, final QScenarioSkill table)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.stage(), table.stageChanged(), item.getStage())
                .setColumnValueIfChanged(table.weight(), table.weightChanged(), item.getWeight());
        // addToPlan has no changed flag; it is written only when the description carries it.
        if (item.isAddToPlan().isPresent())
        {
            storeClause.set(table.addToPlan(), item.isAddToPlan().get());
        }
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        final QScenarioAbility ability = qScenarioAbilityFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(ability,
                ability.skill(),
                Optional.empty(),
                ScenarioAbility.class,
                scenarioAbilityPersistence,
                true));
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
    public TupleEntityExtractorFactory<ScenarioSkill> getExtractorFactory()
    {
        return extractorFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.of(qScenarioSkillFactory.table().id().asc());
    }

    @Override
    public QScenarioSkill getTable()
    {
        return qScenarioSkillFactory.table();
    }

    @Override
    public Class<ScenarioSkill> getEntityType()
    {
        return ScenarioSkill.class;
    }
}
