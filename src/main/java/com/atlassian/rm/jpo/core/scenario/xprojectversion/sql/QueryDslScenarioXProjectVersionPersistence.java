package com.atlassian.rm.jpo.core.scenario.xprojectversion.sql;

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
import com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersion;
import com.atlassian.rm.jpo.core.scenario.version.schema.QScenarioVersionFactory;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersionDescription;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersionFactory;
import com.google.common.collect.Lists;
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

/**
 * Scenario rows of cross-project versions, through the shared read and modify persistences. Scenario
 * versions refer to cross-project versions by item key; removing one clears those references.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.sql.QueryDslScenarioXProjectVersionPersistence")
public class QueryDslScenarioXProjectVersionPersistence
        extends BaseCascadingDeletePersistence<QScenarioXProjectVersion>
        implements ScenarioXProjectVersionPersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioXProjectVersion, ScenarioXProjectVersionDescription, QScenarioXProjectVersion>,
        ScenarioReadPersistenceConfiguration<ScenarioXProjectVersion, QScenarioXProjectVersion>
{
    private final QScenarioXProjectVersionFactory tableFactory;
    private final QScenarioVersionFactory scenarioVersionFactory;
    private final ScenarioVersionPersistence scenarioVersionPersistence;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    private final QueryDslScenarioXProjectVersionExtractorFactory extractorFactory;
    private final ScenarioModifyPersistence<ScenarioXProjectVersion, ScenarioXProjectVersionDescription,
            QScenarioXProjectVersion, ScenarioModifyCallback> modifyPersistence;
    private final ScenarioReadPersistence<ScenarioXProjectVersion, QScenarioXProjectVersion> readPersistence;

    @Autowired
    public QueryDslScenarioXProjectVersionPersistence(final DatabaseProvider databaseProvider,
                                                      final QScenarioXProjectVersionFactory tableFactory,
                                                      final QScenarioVersionFactory scenarioVersionFactory,
                                                      final ScenarioVersionPersistence scenarioVersionPersistence,
                                                      final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                                      final QueryDslScenarioXProjectVersionExtractorFactory extractorFactory,
                                                      final ScenarioPersistenceFactory scenarioPersistenceFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        // Assigned before the factory reads the configuration back from this object.
        this.tableFactory = tableFactory;
        this.scenarioVersionFactory = scenarioVersionFactory;
        this.scenarioVersionPersistence = scenarioVersionPersistence;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.extractorFactory = extractorFactory;
        this.modifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioOperationResult add(final ConnectionAdapter connection,
                                       final ScenarioAddRequest<ScenarioXProjectVersionDescription> addRequest)
            throws Exception
    {
        return modifyPersistence.add(connection, addRequest, new ScenarioModifyCallbackAdapter());
    }

    @Override
    public ScenarioOperationResult update(final ConnectionAdapter connection,
                                          final BatchScenarioUpdateRequest<ScenarioXProjectVersionDescription> updateRequest)
            throws Exception
    {
        return modifyPersistence.update(connection, updateRequest);
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final BatchScenarioItemDeleteRequest deleteRequest)
            throws Exception
    {
        return modifyPersistence.delete(connection, deleteRequest);
    }

    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        return modifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public boolean checkSignificance(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
    {
        return modifyPersistence.checkSignificanceOnTableRow(connection, scenarioId, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connection, final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value, final Optional<BooleanPath> changedColumn,
                                                                      final Scenario scenario,
                                                                      final boolean forceInsignificance) throws Exception
    {
        return modifyPersistence.clearColumn(connection, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                          final QMultiValueEntity table, final Path<T> path,
                                                                          final ComparableExpressionBase<T> expression,
                                                                          final T value,
                                                                          final Optional<BooleanPath> changedColumn,
                                                                          final Scenario scenario,
                                                                          final boolean forceInsignificance) throws Exception
    {
        return modifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn, scenario,
                forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection, final ScenarioType masterType,
                                                            final Scenario scenario, final String itemKey) throws Exception
    {
        return modifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final Long generatedItemId,
                                                    final ScenarioXProjectVersionDescription description,
                                                    final Optional<Void> callback)
            throws PersistenceException, DataValidationException
    {
        return modifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description,
                Optional.empty());
    }

    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws Exception
    {
        return modifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                    final String itemKey, final String newItemKey)
    {
        return modifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId,
                                                     final String itemKey)
    {
        return modifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String currentUserKey,
                                         final String targetUserKey)
    {
        modifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    public List<ScenarioXProjectVersion> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioXProjectVersion> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioXProjectVersion> getAll(final ConnectionAdapter connection, final long scenarioId,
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
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public Optional<ScenarioXProjectVersion> get(final ConnectionAdapter connection, final long scenarioId,
                                                 final String itemKey) throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioXProjectVersion> getSubSet(final long scenarioId, final Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioXProjectVersion> getSubSet(final ConnectionAdapter connection, final long scenarioId,
                                                   final Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connection, scenarioId, itemKeys);
    }

    @Override
    public Optional<ScenarioXProjectVersion> get(final long id) throws Exception
    {
        return readPersistence.get(id);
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
    public void setColumnValues(final StoreClause storeClause, final ScenarioXProjectVersionDescription item,
                                final QScenarioXProjectVersion table)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(table.title(), table.titleChanged(), item.getTitle());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // Scenario versions name their cross-project version by item key; the reference is cleared,
        // not the version removed.
        final QScenarioVersion versionTable = scenarioVersionFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(versionTable, versionTable.xProjectVersion(),
                Optional.of(versionTable.xProjectVersionChanged()), ScenarioVersion.class, scenarioVersionPersistence, false));
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        return new ArrayList<>();
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioXProjectVersion> getExtractorFactory()
    {
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        return Optional.<OrderSpecifier<? extends Comparable>>of(tableFactory.table().id().asc());
    }

    @Override
    public QScenarioXProjectVersion getTable()
    {
        return tableFactory.table();
    }

    @Override
    public Class<ScenarioXProjectVersion> getEntityType()
    {
        return ScenarioXProjectVersion.class;
    }
}
