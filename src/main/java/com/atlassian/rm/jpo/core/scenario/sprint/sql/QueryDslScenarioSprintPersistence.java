package com.atlassian.rm.jpo.core.scenario.sprint.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.common.sql.MultiValueForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioForeignKey;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallback;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.sprint.ScenarioSprintPersistence;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.schema.QScenarioSprintFactory;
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
 * Sprint persistence for scenarios over SCENARIO_SPRINT: the title and date changes of board
 * sprints. No other scenario table refers to sprint rows (issues name sprints by id, which a
 * scenario never changes).
 */
@Component("com.atlassian.rm.jpo.core.scenario.sprint.sql.QueryDslScenarioSprintPersistence")
public class QueryDslScenarioSprintPersistence extends BaseCascadingDeletePersistence<QScenarioSprint>
        implements ScenarioSprintPersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioSprint, ScenarioSprintDescription, QScenarioSprint>,
        ScenarioReadPersistenceConfiguration<ScenarioSprint, QScenarioSprint>
{
    private final QScenarioSprintFactory qScenarioSprintFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    private final QueryDslScenarioSprintExtractorFactory extractorFactory;
    private final ScenarioModifyPersistence<ScenarioSprint, ScenarioSprintDescription, QScenarioSprint, ScenarioModifyCallback>
            scenarioModifyPersistence;
    private final ScenarioReadPersistence<ScenarioSprint, QScenarioSprint> readPersistence;

    @Autowired
    public QueryDslScenarioSprintPersistence(final DatabaseProvider databaseProvider,
                                             final QScenarioSprintFactory qScenarioSprintFactory,
                                             final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                             final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                             final QueryDslScenarioSprintExtractorFactory extractorFactory)
    {
        super(databaseProvider, qScenarioSprintFactory, new ArrayList<>());
        // Assigned before the factories receive "this", which reads them back.
        this.qScenarioSprintFactory = qScenarioSprintFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.extractorFactory = extractorFactory;

        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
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
                                                    final ScenarioSprintDescription description,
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
    public Optional<ScenarioSprint> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioSprint> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioSprint> getSubSet(final ConnectionAdapter connection, final long scenarioId,
                                         final Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioSprint> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioSprint> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioSprint> getAll(final ConnectionAdapter connection, final long scenarioId,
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
    public Optional<ScenarioSprint> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioSprintDescription item, final QScenarioSprint table)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle())
                .setColumnValueIfChanged(table.startDate(), table.startDateChanged(), item.getStartDate())
                .setColumnValueIfChanged(table.endDate(), table.endDateChanged(), item.getEndDate());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        return new ArrayList<>();
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        return new ArrayList<>();
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioSprint> getExtractorFactory()
    {
        return extractorFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.of(qScenarioSprintFactory.table().id().asc());
    }

    @Override
    public QScenarioSprint getTable()
    {
        return qScenarioSprintFactory.table();
    }

    @Override
    public Class<ScenarioSprint> getEntityType()
    {
        return ScenarioSprint.class;
    }
}
