package com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioRevertRequest;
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
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacityDescription;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// Nothing refers to a planned capacity, so it has no foreign keys of its own.
@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.sql.QueryDslScenarioPlannedCapacityPersistence")
public class QueryDslScenarioPlannedCapacityPersistence extends BaseCascadingDeletePersistence<QScenarioPlannedCapacity>
        implements ScenarioPlannedCapacityPersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioPlannedCapacity, ScenarioPlannedCapacityDescription, QScenarioPlannedCapacity>,
        ScenarioReadPersistenceConfiguration<ScenarioPlannedCapacity, QScenarioPlannedCapacity>
{
    private final QScenarioPlannedCapacityFactory tableFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    private final QueryDslScenarioPlannedCapacityExtractorFactory extractorFactory;
    private final ScenarioModifyPersistence<ScenarioPlannedCapacity, ScenarioPlannedCapacityDescription, QScenarioPlannedCapacity, ScenarioModifyCallback>
            scenarioModifyPersistence;
    private final ScenarioReadPersistence<ScenarioPlannedCapacity, QScenarioPlannedCapacity> readPersistence;

    @Autowired
    public QueryDslScenarioPlannedCapacityPersistence(final DatabaseProvider databaseProvider,
                                                      final QScenarioPlannedCapacityFactory tableFactory,
                                                      final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                                      final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                                      final QueryDslScenarioPlannedCapacityExtractorFactory extractorFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        // Assigned before the factory calls, which receive this object as configuration.
        this.tableFactory = tableFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.extractorFactory = extractorFactory;
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioPlannedCapacityDescription> addRequest) throws Exception
    {
        return scenarioModifyPersistence.add(addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioPlannedCapacityDescription> updateRequest)
            throws Exception
    {
        return scenarioModifyPersistence.update(updateRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteRequest) throws Exception
    {
        return scenarioModifyPersistence.delete(deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final long planId, final Set<Long> scenarioIds)
            throws Exception
    {
        final ScenarioOperationResult result = ScenarioOperationResult.empty();
        for (final Long scenarioId : scenarioIds)
        {
            final Collection<String> itemKeys = getAllKeys(connection, scenarioId);
            if (!itemKeys.isEmpty())
            {
                result.incorporate(revert(connection, new DefaultBatchScenarioRevertRequest(
                        new DefaultScenario(scenarioId, planId), itemKeys, new ScenarioChangeSequence())));
            }
        }
        return result;
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioPlannedCapacityDescription item,
                                final QScenarioPlannedCapacity table)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.getTeamKey(), table.isTeamKeyChanged(), item.getTeamKey())
                .setColumnValueIfChanged(table.getIterationId(), table.isIterationIdChanged(), item.getIterationId())
                .setColumnValueIfChanged(table.getSchedulingMode(), table.isSchedulingModeChanged(), item.getSchedulingMode())
                .setColumnValueIfChanged(table.getPlanningUnit(), table.isPlanningUnitChanged(), item.getPlanningUnit())
                .setColumnValueIfChanged(table.getCapacity(), table.isCapacityChanged(), item.getCapacity());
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
    public QScenarioPlannedCapacity getTable()
    {
        return tableFactory.table();
    }

    @Override
    public Class<ScenarioPlannedCapacity> getEntityType()
    {
        return ScenarioPlannedCapacity.class;
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioPlannedCapacity> getExtractorFactory()
    {
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.<OrderSpecifier<? extends Comparable>>of(tableFactory.table().id().asc());
    }

    @Override
    public Optional<ScenarioPlannedCapacity> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    @Override
    public List<ScenarioPlannedCapacity> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioPlannedCapacity> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioPlannedCapacity> getAll(final ConnectionAdapter connection, final long scenarioId,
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
    public Optional<ScenarioPlannedCapacity> get(final ConnectionAdapter connection, final long scenarioId,
                                                 final String itemKey) throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioPlannedCapacity> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioPlannedCapacity> getSubSet(final ConnectionAdapter connection, final long scenarioId,
                                                   final Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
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
    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey,
                                         final String targetUserKey)
    {
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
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
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final Long generatedItemId,
                                                    final ScenarioPlannedCapacityDescription description,
                                                    final Optional<Void> callback)
            throws PersistenceException, DataValidationException
    {
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description,
                Optional.empty());
    }

    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        return scenarioModifyPersistence.checkSignificanceOnTableRow(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
                                                            final Scenario scenario, final String itemKey) throws Exception
    {
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connection, final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value,
                                                                      final Optional<BooleanPath> changedColumn,
                                                                      final Scenario scenario,
                                                                      final boolean forceInsignificance) throws Exception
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
                                                                          final boolean forceInsignificance) throws Exception
    {
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn,
                scenario, forceInsignificance);
    }
}
