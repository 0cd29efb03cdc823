/*
 * Stores and reads plan scenario resources in SQL through QueryDSL. A resource is a person on a
 * team, with weekly hours, join and leave dates, and availabilities. Most calls are handed to a
 * generic modify persistence and a generic read persistence, both built in the constructor. Each
 * receives this object as its configuration, which supplies the table, column values, extractor,
 * ordering and foreign keys. Adds and updates pass callbacks that write person and team keys on
 * insert and store availability rows only when that field is marked changed. getForTeam is the
 * only query built here directly.
 */
package com.atlassian.rm.jpo.core.scenario.resource.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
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
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResourceFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.availability.ScenarioResourceAvailabilityPersistence;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailability;
import com.atlassian.rm.jpo.core.scenario.resource.availability.schema.QScenarioResourceAvailabilityFactory;
import com.atlassian.rm.jpo.core.scenario.resource.data.PersonifiedScenarioResourceAddRequest;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResourceDescription;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;
import com.querydsl.sql.SQLQuery;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Acts both as the public resource persistence and as the configuration the generic engines call
 * back into. What getTable, setColumnValues, getExtractorFactory, getOrderByClause and the foreign
 * key methods return shapes the generic operations run for resources.
 */
@Component("com.atlassian.rm.jpo.core.scenario.resource.sql.QueryDslScenarioResourcePersistence")
public class QueryDslScenarioResourcePersistence
        implements ScenarioResourcePersistence,
        ScenarioModifyPersistenceConfiguration<ScenarioResource, ScenarioResourceDescription, QScenarioResource>,
        ScenarioReadPersistenceConfiguration<ScenarioResource, QScenarioResource>
{

    /**
     * Used here only to left-join availability rows in getForTeam.
     */
    private final QScenarioResourceAvailabilityFactory qScenarioResourceAvailabilityFactory;

    /**
     * Supplies the selected columns and the tuple-to-entity mapping for getForTeam, and is handed
     * to the generic read persistence through getExtractorFactory.
     */
    private final QueryDslScenarioResourceExtractorFactory extractorFactory;

    /**
     * Receives the full availability list for one resource item key from setAvailabilities.
     */
    private final ScenarioResourceAvailabilityPersistence resourceAvailabilityPersistence;

    /**
     * Passed into the multi-value foreign key so that issue rows linked to resources are handled
     * through issue persistence.
     */
    private final ScenarioIssuePersistence scenarioIssuePersistence;

    private final QScenarioResourceFactory qScenarioResourceFactory;

    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;

    /**
     * Generic engine for add, update, delete, revert, foreign key changes and column clearing. It
     * is configured by this object.
     */
    private final ScenarioModifyPersistence<ScenarioResource, ScenarioResourceDescription, QScenarioResource, ScenarioModifyCallback> scenarioModifyPersistence;

    /**
     * Generic engine behind every read except getForTeam. It is configured by this object.
     */
    private final ScenarioReadPersistence<ScenarioResource, QScenarioResource> readPersistence;

    private final DatabaseProvider databaseProvider;

    /**
     * Provides the issue table that holds the resourcesChanged flag used in the multi-value
     * foreign key.
     */
    private final QScenarioIssueFactory qScenarioIssueFactory;

    /**
     * Provides the issue-to-resource link table whose resourceItemKey column references resources.
     */
    private final QScenarioIssueResourceFactory qScenarioIssueResourceFactory;


    @Autowired
    public QueryDslScenarioResourcePersistence(QScenarioResourceFactory qScenarioResourceFactory,
                                               QScenarioResourceAvailabilityFactory qScenarioResourceAvailabilityFactory,
                                               ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                               ScenarioPersistenceFactory scenarioPersistenceFactory,
                                               ScenarioResourceDeletePersistence deletePersistence,
                                               QueryDslScenarioResourceExtractorFactory extractorFactory,
                                               ScenarioResourceAvailabilityPersistence resourceAvailabilityPersistence,
                                               ScenarioIssuePersistence scenarioIssuePersistence,
                                               DatabaseProvider databaseProvider,
                                               QScenarioIssueFactory qScenarioIssueFactory,
                                               QScenarioIssueResourceFactory qScenarioIssueResourceFactory)
    {
        this.qScenarioResourceAvailabilityFactory = qScenarioResourceAvailabilityFactory;
        this.extractorFactory = extractorFactory;
        this.resourceAvailabilityPersistence = resourceAvailabilityPersistence;
        this.scenarioIssuePersistence = scenarioIssuePersistence;
        this.qScenarioResourceFactory = qScenarioResourceFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.databaseProvider = databaseProvider;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioIssueResourceFactory = qScenarioIssueResourceFactory;

        // All other fields are assigned before this call because this object is passed as
        // configuration while still under construction. Anything the factory calls on it must find
        // its table factories already set. Note that readPersistence is still null at this point.
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(
            deletePersistence, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }


    @Override
    public ScenarioOperationResult add(final PersonifiedScenarioResourceAddRequest addTask) throws Exception
    {
        // The callback carries this request, so the insert gets its person and team keys and the
        // item's availabilities are stored.
        return scenarioModifyPersistence.add(addTask, createScenarioModifyCallbackAdapter(addTask));
    }


    @Override
    public ScenarioOperationResult add(final ConnectionAdapter connection,
                                       final PersonifiedScenarioResourceAddRequest addTask) throws Exception
    {
        // Same as the other add, but runs on the caller's connection, so it takes part in the
        // caller's unit of work.
        return scenarioModifyPersistence.add(connection, addTask, createScenarioModifyCallbackAdapter(addTask));
    }


    /**
     * Builds a callback per add request that captures the request. setColumnValues never writes
     * the person and team item keys, so they enter the row only through setOnAdd here.
     */
    private ScenarioModifyCallbackAdapter createScenarioModifyCallbackAdapter(final PersonifiedScenarioResourceAddRequest addTask)
    {
        return new ScenarioModifyCallbackAdapter()
        {
            @Override
            public void setOnAdd(final SQLInsertClause insert)
            {
                QScenarioResource scenarioResource = qScenarioResourceFactory.table();
                // Both keys come straight from the request. Nothing else in this class sets these
                // columns, so on this path they are only written on insert.
                insert.set(scenarioResource.personItemKey(), addTask.getPersonItemKey())
                    .set(scenarioResource.teamItemKey(), addTask.getTeamItemKey());
            }

            @Override
            public void performRelatedDatabaseOperations(final ConnectionAdapter connection, final RangedItemKey itemKey)
            {
                // Called with the new item's key. If the description's availabilities field is not
                // marked changed, nothing is stored.
                setAvailabilities(connection, itemKey, addTask.getDescription().getAvailabilities());
            }
        };
    }


    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioResourceDescription> updateTask)
            throws Exception
    {
        // Overrides only the related-operations hook and not setOnAdd. An update therefore leaves
        // person and team keys alone and adds only availability storage to the generic update.
        return scenarioModifyPersistence.update(updateTask, new ScenarioModifyCallbackAdapter()
        {
            @Override
            public void performRelatedDatabaseOperations(final ConnectionAdapter connection, final RangedItemKey itemKey)
            {
                // Uses the batch request's single description, so every item key the engine passes
                // in gets the same availability list.
                setAvailabilities(connection, itemKey, updateTask.getDescription().getAvailabilities());
            }
        });
    }


    /**
     * Applies the tri-state field rule. If the field is unchanged, the method skips. If it is
     * changed with a value, that list is stored. If it is changed with no value, an empty list is
     * stored, which is how availabilities are cleared.
     */
    private void setAvailabilities(ConnectionAdapter connection,
                                   RangedItemKey resource,
                                   ScenarioField<List<ScenarioResourceAvailability>> availabilities)
    {
        // Without this check, an update that never touched availabilities would overwrite the
        // stored rows with an empty list.
        if (!availabilities.isChanged())
        {
            return;
        }

        Optional<List<ScenarioResourceAvailability>> value = availabilities.getValue();

        // Example: a field marked changed whose value is Optional.empty() yields an empty
        // ArrayList, so store is called with zero availabilities for the resource.
        List<ScenarioResourceAvailability> availabilitiesToSet = value.isPresent()
                ? value.get()
                : new ArrayList<>();

        resourceAvailabilityPersistence.store(connection, resource, availabilitiesToSet);
    }

    @Override
    public ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteTask) throws Exception
    {
        // Deletion has no resource-specific callback. The referencing issue links are described by
        // getMultiValueForeignKeys.
        return scenarioModifyPersistence.delete(deleteTask);
    }

    @Override
    public List<ScenarioResource> getResources(long scenarioId) throws Exception
    {
        // Returns the same result as getResourcesFlat and getAll(scenarioId); all three forward to
        // readPersistence.getAll.
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioResource> getResourcesFlat(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    /**
     * Builds its own query instead of using the generic read. It filters on scenario id and team
     * item key together and applies no ORDER BY, so row order is left to the database.
     */
    @Override
    public List<ScenarioResource> getForTeam(final long scenarioId, final String teamItemKey) throws Exception
    {
        final TupleEntityExtractor<ScenarioResource> extractor = extractorFactory.create();
        final QScenarioResource resource = qScenarioResourceFactory.table();
        final QScenarioResourceAvailability availability = qScenarioResourceAvailabilityFactory.table();

        return databaseProvider.run(connection -> {
            // The left join keeps resources that have no availability rows, with null availability
            // columns. A resource with three availability rows comes back as three tuples, and all
            // of them are passed to extractAll.
            List<Tuple> list = connection.query()
                    .select(extractor.getColumns())
                    .from(resource)
                    .leftJoin(availability).on(availability.scenarioResource().eq(resource.id()))
                    .where(resource.scenario().eq(scenarioId).and(resource.teamItemKey().eq(teamItemKey)))
                    .fetch();
            // Gets the open connection as well as the tuples, so the extractor can use it while
            // building entities.
            return extractor.extractAll(connection, list);
        });
    }

    @Override
    public Optional<ScenarioResource> get(long id) throws Exception
    {
        return readPersistence.get(id);
    }

    /**
     * Each value column is written only when its description field is marked changed, together
     * with its matching changed flag. The availability rows themselves are not written here. Only
     * the availabilityChanged indicator is set from the availabilities field; the rows are stored
     * by the callbacks.
     */
    @Override
    public void setColumnValues(final StoreClause storeClause,
                                final ScenarioResourceDescription item,
                                final QScenarioResource scenarioResource)
    {
        scenarioQueryBuilderFactory.builder(storeClause)
                .setColumnValueIfChanged(
                        scenarioResource.weeklyHours(),
                        scenarioResource.weeklyHoursChanged(),
                        item.getWeeklyHours())
                .setColumnValueIfChanged(
                        scenarioResource.joinDate(),
                        scenarioResource.joinDateChanged(),
                        item.getJoinDate())
                .setColumnValueIfChanged(
                        scenarioResource.leaveDate(),
                        scenarioResource.leaveDateChanged(),
                        item.getLeaveDate())
                .setIndicatorValue(
                        scenarioResource.availabilityChanged(),
                        item.getAvailabilities());
    }

    /**
     * Resources hold no single-valued keys to other scenario entities, so the generic engine has
     * no direct references to update, nullify or cascade for them.
     */
    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // no scenario foreign keys
        return new ArrayList<>();
    }

    /**
     * Declares the one relation where other entities point at resources: issue-to-resource link
     * rows whose resourceItemKey holds a resource item key. The issue table's resourcesChanged
     * column is offered as the change flag for those issues.
     */
    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        QScenarioIssue scenarioIssueTable = qScenarioIssueFactory.table();
        QScenarioIssueResource issueResourceTable = qScenarioIssueResourceFactory.table();

        return Lists.newArrayList(new MultiValueForeignKey(
            scenarioIssueTable,
            issueResourceTable,
            issueResourceTable.resourceItemKey(),
            Optional.of(scenarioIssueTable.resourcesChanged()),
            ScenarioIssue.class,
            scenarioIssuePersistence,
            false
        ));
    }

    /**
     * Every generic read and write for resources targets this table.
     */
    @Override
    public QScenarioResource getTable()
    {
        return qScenarioResourceFactory.table();
    }

    /**
     * Passed to the generic engines as the entity class they work with.
     */
    @Override
    public Class<ScenarioResource> getEntityType()
    {
        return ScenarioResource.class;
    }

    @Override
    public Optional<ScenarioResource> get(ConnectionAdapter connection, long scenarioId, String itemKey)
            throws PersistenceException
    {
        // Looks up one resource by scenario and item key on the caller's connection.
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioResource> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception
    {
        // Fetches only the resources whose item keys appear in the given set.
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioResource> getSubSet(ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys)
            throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioResource> getAll(long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioResource> getAll(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        // Forwards the scenario type so the generic read can narrow rows by it.
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioResource> getAll(ConnectionAdapter connectionAdapter,
                                         long scenarioId,
                                         Optional<ScenarioType> scenarioType) throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        // Returns item keys only, without extracting full entities.
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType)
            throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId)
        throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }
    
    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception
    {
        // Returns the metadata views of this scenario's resources rather than the resource
        // entities.
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception
    {
        // Counts this scenario's resource changes through the generic read engine.
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey)
    {
        // Counts resource rows tied to the given user key, using the caller's connection.
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey)
    {
        // Reassigns rows tied to currentUserKey over to targetUserKey, on the caller's connection.
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioResource> getExtractorFactory()
    {
        // Both getForTeam and the generic read persistence build entities through this same
        // factory, so a change to its columns affects both.
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        final QScenarioResource table = qScenarioResourceFactory.table();
        // Generic reads sort by id ascending, so resources come back in a stable id order.
        // getForTeam does not use this clause.
        return Optional.<OrderSpecifier<? extends Comparable>>of(table.id().asc());
    }

    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connection,
                                          long scenarioId,
                                          String itemKey) throws Exception
    {
        // Deletes a single resource by scenario and item key, using the caller's connection.
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection,
                                                    long scenarioId,
                                                    String itemKey,
                                                    String newItemKey)
    {
        // Moves references from itemKey to newItemKey according to the foreign key declarations
        // above.
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection,
                                                     long scenarioId,
                                                     String itemKey)
    {
        // Clears references to itemKey according to the foreign key declarations above.
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception
    {
        // Returns the scenario's current change sequence as reported by the generic read engine.
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection,
                                                    final long scenarioId,
                                                    final String itemKey,
                                                    final Long generatedItemId,
                                                    final ScenarioResourceDescription description,
                                                    final Optional<Void> callback) throws PersistenceException
    {
        // The caller's callback argument is not used. A plain adapter with no overrides is passed
        // instead, so this path stores no availabilities and sets no person or team keys beyond
        // what setColumnValues writes.
        ScenarioModifyCallback callbackAdapter = new ScenarioModifyCallbackAdapter();
        return scenarioModifyPersistence.convertToUpdated(
                connection,
                scenarioId,
                itemKey,
                generatedItemId,
                description,
                Optional.of(callbackAdapter));
    }

    @Override
    public ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception
    {
        // The revert request is handed over unchanged, with no resource-specific callback.
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public boolean checkSignificance(ConnectionAdapter connectionAdapter, long scenarioId, String itemKey)
    {
        // The answer is computed from the resource's table row by the generic engine.
        return scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(ConnectionAdapter connectionAdapter,
                                                                      Path<T> path,
                                                                      ComparableExpressionBase<T> expression,
                                                                      T value,
                                                                      Optional<BooleanPath> changedColumn,
                                                                      Scenario scenario,
                                                                      boolean forceInsignificance) throws Exception
    {
        // All arguments are forwarded unchanged, including forceInsignificance and the optional
        // changed-flag column.
        return scenarioModifyPersistence
                .clearColumn(connectionAdapter, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType, Scenario scenario, String itemKey)
            throws Exception
    {
        // The generic engine performs the cascade using the foreign key declarations of this
        // configuration.
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection, QMultiValueEntity table, Path<T> path, ComparableExpressionBase<T> expression,
                                                                          T value, Optional<BooleanPath> changedColumn, Scenario scenario, boolean forceInsignificance) throws Exception
    {
        // Same forwarding as clearColumn, but the target is the given multi-value table rather
        // than the resource table.
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn, scenario, forceInsignificance);
    }
}
