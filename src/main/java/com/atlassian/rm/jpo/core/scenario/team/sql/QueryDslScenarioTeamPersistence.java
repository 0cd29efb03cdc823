/*
 * Stores and reads scenario teams through QueryDSL, with most scenario-aware work done by generic
 * read and modify persistence objects that a factory builds around this class. The constructor
 * passes this instance to that factory as configuration. The generic code then calls back here for
 * the team table, column mapping, foreign keys, tuple extractor and row order. Add and update
 * requests carry a callback that writes the team's excluded sprints on the same connection, using
 * the item key the generic code supplies. Deleting by id removes the team through the cascading
 * base class, which is given the excluded-sprint delete persistence, and then deletes resources
 * that refer to the team's item key.
 */
package com.atlassian.rm.jpo.core.scenario.team.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.ReadPersistence;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.common.sql.ScenarioQueryBuilderFactory;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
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
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.schema.QScenarioPlannedCapacityFactory;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamPersistence;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeam;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory;
import com.atlassian.rm.jpo.core.scenario.team.sprints.ScenarioTeamExcludedSprintsDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.team.sprints.ScenarioTeamExcludedSprintsPersistence;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.google.common.collect.Lists.newArrayList;
import static java.util.Optional.empty;

/**
 * Serves in several roles at once: the team persistence callers use, a plain read persistence, and
 * the configuration consumed by the generic scenario modify and read persistence created in the
 * constructor.
 */
@Component("com.atlassian.rm.jpo.core.scenario.team.sql.QueryDslScenarioTeamPersistence")
public class QueryDslScenarioTeamPersistence extends BaseCascadingDeletePersistence<QScenarioTeam> implements ScenarioTeamPersistence,
    ReadPersistence<ScenarioTeam>,
    ScenarioModifyPersistenceConfiguration<ScenarioTeam, ScenarioTeamDescription, QScenarioTeam>,
    ScenarioReadPersistenceConfiguration<ScenarioTeam, QScenarioTeam> {

    /**
     * Supplies the QueryDSL team table used for column mapping, the table getter and ordering;
     * each use asks the factory for the table again.
     */
    private final QScenarioTeamFactory qScenarioTeamFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    /**
     * Delete-oriented resource persistence, used only by delete(long) to remove resources by team
     * item key; it is a separate object from resourcePersistence below.
     */
    private final ScenarioResourceDeletePersistence scenarioResourcePersistence;
    private final ScenarioIssuePersistence issuePersistence;
    private final ScenarioPlannedCapacityPersistence plannedCapacityPersistence;
    /**
     * Resource persistence handed to the resource foreign key in getForeignKeys, as distinct from
     * the delete-only one above.
     */
    private final ScenarioResourcePersistence resourcePersistence;
    /**
     * Generic modify logic built by the factory with this class as its configuration; add, update,
     * delete, revert and foreign-key work are forwarded to it.
     */
    private final ScenarioModifyPersistence<ScenarioTeam, ScenarioTeamDescription, QScenarioTeam, ScenarioModifyCallback> scenarioModifyPersistence;
    /**
     * Generic read logic built with this class as configuration; nearly every read method here is
     * a one-line forward to it.
     */
    private final ScenarioReadPersistence<ScenarioTeam, QScenarioTeam> readPersistence;
    /**
     * Writes the excluded-sprint set for a team item key; only reached through setExcludedSprints
     * from the add and update callback.
     */
    private final ScenarioTeamExcludedSprintsPersistence excludedSprintsPersistence;
    private final QueryDslScenarioTeamExtractorFactory extractorFactory;
    private final QScenarioResourceFactory qScenarioResourceFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;
    private final QScenarioPlannedCapacityFactory qScenarioPlannedCapacityFactory;

    @Autowired
    public QueryDslScenarioTeamPersistence(DatabaseProvider databaseProvider,
        QScenarioTeamFactory qScenarioTeamFactory,
        ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
        ScenarioPersistenceFactory scenarioPersistenceFactory,
        ScenarioResourceDeletePersistence scenarioResourceDeletePersistence,
        ScenarioIssuePersistence issuePersistence,
        ScenarioPlannedCapacityPersistence plannedCapacityPersistence,
        ScenarioResourcePersistence resourcePersistence,
        QueryDslScenarioTeamExtractorFactory extractorFactory,
        QScenarioResourceFactory qScenarioResourceFactory,
        QScenarioIssueFactory qScenarioIssueFactory,
        QScenarioPlannedCapacityFactory qScenarioPlannedCapacityFactory,
        ScenarioTeamExcludedSprintsDeletePersistence excludedSprintsDeletePersistence,
        ScenarioTeamExcludedSprintsPersistence excludedSprintsPersistence) {

        // Registers the excluded-sprint delete persistence as the only cascading delete, so
        // base-class deletes of team rows also reach the excluded-sprint data.
        super(
            databaseProvider,
            qScenarioTeamFactory,
            newArrayList(new CascadingDeletePersistence[]{excludedSprintsDeletePersistence})
        );
        this.qScenarioTeamFactory = qScenarioTeamFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.scenarioResourcePersistence = scenarioResourceDeletePersistence;
        this.issuePersistence = issuePersistence;
        this.plannedCapacityPersistence = plannedCapacityPersistence;
        this.resourcePersistence = resourcePersistence;
        this.extractorFactory = extractorFactory;
        this.qScenarioResourceFactory = qScenarioResourceFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
        this.qScenarioPlannedCapacityFactory = qScenarioPlannedCapacityFactory;

        // This instance fills every configuration argument, so the generic modify code takes
        // table, columns, foreign keys and entity type from the overrides below.
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
        this.excludedSprintsPersistence = excludedSprintsPersistence;
    }

    @Override
    public ScenarioOperationResult add(ScenarioAddRequest<ScenarioTeamDescription> addTask) throws Exception {
        // The callback is built from this request's description, so the excluded sprints stored
        // are the ones sent with this add.
        return scenarioModifyPersistence.add(addTask, createScenarioModifyCallbackAdapter(addTask.getDescription()));
    }

    @Override
    public ScenarioOperationResult add(ConnectionAdapter connectionAdapter, ScenarioAddRequest<ScenarioTeamDescription> addTask) throws Exception {
        // Same as the add above but on the caller's connection, so the excluded-sprint write in
        // the callback uses that connection too.
        return scenarioModifyPersistence.add(connectionAdapter, addTask, createScenarioModifyCallbackAdapter(addTask.getDescription()));
    }

    /**
     * Captures the description in an anonymous adapter, so the generic code needs only a
     * connection and item key to trigger the excluded-sprint write.
     */
    private ScenarioModifyCallbackAdapter createScenarioModifyCallbackAdapter(ScenarioTeamDescription description)
    {
        return new ScenarioModifyCallbackAdapter() {
            @Override
            public void performRelatedDatabaseOperations(ConnectionAdapter connection, RangedItemKey itemKey)
            {
                // Uses the connection and item key passed in by the generic code, not ones held by
                // this class, so the write joins that operation's connection.
                setExcludedSprints(connection, itemKey, description.getExcludedSprints());
            }
        };
    }

    @Override
    public ScenarioOperationResult update(ConnectionAdapter connectionAdapter, BatchScenarioUpdateRequest<ScenarioTeamDescription> updateTask) throws Exception {
        // One callback built from the batch's single description serves every item in the update,
        // so each updated team gets the same excluded-sprint change.
        return scenarioModifyPersistence.update(connectionAdapter, updateTask, createScenarioModifyCallbackAdapter(updateTask.getDescription()));
    }

    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connectionAdapter, BatchScenarioItemDeleteRequest deleteTask) throws PersistenceException {
        // No callback is passed, so this batch delete performs no excluded-sprint write from this
        // class.
        return scenarioModifyPersistence.delete(connectionAdapter, deleteTask);
    }

    @Override
    public boolean delete(long id) throws Exception {
        // The team is loaded first because its item key is needed for the resource cascade;
        // nothing is deleted and false is returned when no team has this id.
        Optional<ScenarioTeam> entity = get(id);
        if (entity.isPresent()) {
            String teamItemKey = entity.get().getItemKey();
            // Resources are deleted by team key only when the base delete reports success; if it
            // returns false the method returns false and resources stay.
            if (super.delete(id)) {
                scenarioResourcePersistence.deleteCascadeByTeam(teamItemKey);
                return true;
            }
        }

        return false;
    }

    @Override
    public Optional<ScenarioTeam> get(long id) throws Exception {
        return readPersistence.get(id);
    }

    @Override
    public void setColumnValues(StoreClause storeClause, ScenarioTeamDescription item, QScenarioTeam scenarioTeam) {
        // Each value column is paired with its changed-flag column for the builder; excluded
        // sprints only set an indicator here, since the sprint set itself is stored in a separate
        // table by the callback.
        scenarioQueryBuilderFactory.builder(storeClause)
            .setColumnValueIfChanged(scenarioTeam.title(), scenarioTeam.titleChanged(), item.getTitle())
            .setColumnValueIfChanged(scenarioTeam.avatar(), scenarioTeam.avatarChanged(), item.getAvatar())
            .setColumnValueIfChanged(scenarioTeam.schedulingMode(), scenarioTeam.schedulingModeChanged(), item.getSchedulingMode())
            .setColumnValueIfChanged(scenarioTeam.velocity(), scenarioTeam.velocityChanged(), item.getVelocity())
            .setColumnValueIfChanged(scenarioTeam.weeklyHours(), scenarioTeam.weeklyHoursChanged(), item.getWeeklyHours())
            .setColumnValueIfChanged(scenarioTeam.iterationLength(), scenarioTeam.iterationLengthChanged(), item.getIterationLength())
            .setColumnValueIfChanged(scenarioTeam.issueSource(), scenarioTeam.issueSourceChanged(), item.getIssueSource())
            .setColumnValueIfChanged(scenarioTeam.capacityMeasurement(), scenarioTeam.capacityMeasurementChanged(), item.getCapacityMeasurement())
            .setIndicatorValue(scenarioTeam.excludedSprintsChanged(), item.getExcludedSprints());
        // addToPlan is set only when the description carries a value; an empty Optional leaves
        // that column out of the store clause.
        if (item.isAddToPlan().isPresent()) {
            storeClause.set(scenarioTeam.addToPlan(), item.isAddToPlan().get());
        }
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys() {
        // Three tables refer to a team by item key: resources, issues and planned capacity; the
        // generic modify code uses this list when it rewrites, nullifies or reverts those
        // references.
        QScenarioResource scenarioResource = qScenarioResourceFactory.table();
        QScenarioIssue scenarioIssue = qScenarioIssueFactory.table();
        QScenarioPlannedCapacity scenarioPlannedCapacity = qScenarioPlannedCapacityFactory.table();

        // Resources have no changed-flag column, so empty() is passed, while issues and planned
        // capacity name the flag column that tracks a changed team reference.
        return newArrayList(
                new ScenarioForeignKey(
                        scenarioResource,
                        scenarioResource.teamItemKey(),
                        empty(),
                        ScenarioResource.class,
                        resourcePersistence,
                        true),
                new ScenarioForeignKey(
                        scenarioIssue,
                        scenarioIssue.teamKey(),
                        Optional.of(scenarioIssue.teamIdChanged()),
                        ScenarioIssue.class,
                        issuePersistence,
                        false),
                new ScenarioForeignKey(
                        scenarioPlannedCapacity,
                        scenarioPlannedCapacity.getTeamKey(),
                        Optional.of(scenarioPlannedCapacity.isTeamKeyChanged()),
                        ScenarioPlannedCapacity.class,
                        plannedCapacityPersistence,
                        true)
        );
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys() {
        // Teams have no multi-value foreign keys, so a new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public QScenarioTeam getTable() {
        return qScenarioTeamFactory.table();
    }

    @Override
    public Class<ScenarioTeam> getEntityType() {
        // Reports ScenarioTeam as the entity class for the generic code.
        return ScenarioTeam.class;
    }

    @Override
    public Optional<ScenarioTeam> get(ConnectionAdapter connection, long scenarioId, String itemKey) throws PersistenceException {
        // Looks up a single team by scenario and item key on the given connection;
        // checkSignificance relies on this overload.
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioTeam> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception {
        // Returns only the teams whose item keys are in the given set for this scenario.
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioTeam> getSubSet(ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys) throws PersistenceException {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioTeam> getAll(long scenarioId) throws Exception {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception {
        // Returns item keys only, filtered by scenario type, for callers that need no full
        // entities.
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType) throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioTeam> getAll(long scenarioId, ScenarioType scenarioType) throws Exception {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public List<ScenarioTeam> getAll(ConnectionAdapter connectionAdapter, long scenarioId, Optional<ScenarioType> scenarioType) throws PersistenceException {
        // The scenario type is optional here, unlike the other getAll overloads that take it
        // directly or not at all.
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemKey) throws Exception {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception {
        // Forwards the change-count query unchanged to the generic read logic.
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey) {
        // Counts team rows linked to the given user key; paired with updateEntitiesAffectedBy
        // below, which moves them to another user.
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey) {
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, currentUserKey, targetUserKey);
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioTeam> getExtractorFactory() {
        // The extractor turns query tuples into ScenarioTeam objects for the generic read logic.
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause() {
        QScenarioTeam teamTable = qScenarioTeamFactory.table();
        // Ascending id order, so reads that use this clause return teams in insertion-id order,
        // such as id 3 before id 7.
        return Optional.of(teamTable.id().asc());
    }

    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception {
        // Deletes one team by scenario and item key through the generic modify code, without the
        // resource cascade done by delete(long).
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey, String newItemKey) {
        // Rewrites references to the team's item key in the tables listed by getForeignKeys to the
        // new key.
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, itemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection, long scenarioId, String itemKey) {
        // Clears references to the team's item key in the foreign-key tables instead of rewriting
        // them.
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception {
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(ConnectionAdapter connection, long scenarioId, String itemKey, Long generatedItemId, ScenarioTeamDescription description, Optional<Void> callback) throws PersistenceException {
        // The incoming callback argument is not forwarded; empty() is passed, so no
        // excluded-sprint callback runs during this conversion.
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description, empty());
    }

    @Override
    public ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception {
        // Revert is forwarded with no callback, so this class adds no excluded-sprint step to it.
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public boolean checkSignificance(ConnectionAdapter connectionAdapter, long scenarioId, String itemKey) {
        // A row that the generic row-level check finds significant is enough; the addToPlan test
        // below runs only when that check returns false.
        if (scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey)) {
            return true;
        }
        try {
            Optional<ScenarioTeam> entity = get(connectionAdapter, scenarioId, itemKey);
            // A missing team, an absent addToPlan or false all give false; for example an empty
            // addToPlan becomes false through orElse(false), so only an explicit true makes the
            // team significant.
            if (!entity.isPresent() || !(entity.get().isAddToPlan().orElse(false) == true)) {
                return false;
            }
            return true;
        } catch (PersistenceException e) {
            // The method signature declares no checked exceptions, so the lookup failure is
            // wrapped in a runtime exception naming the team key.
            throw new PersistenceRuntimeException(String.format("error getting team %s for significance check.", itemKey), e);
        }
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(ConnectionAdapter connectionAdapter,
                                                                      Path<T> path,
                                                                      ComparableExpressionBase<T> expression,
                                                                      T value,
                                                                      Optional<BooleanPath> changedColumn,
                                                                      Scenario scenario,
                                                                      boolean forceInsignificance) throws Exception {
        // Clears the given column value across the scenario through the generic modify code, with
        // the optional changed flag and the insignificance switch passed on unchanged.
        return scenarioModifyPersistence.clearColumn(connectionAdapter, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType, Scenario scenario, String itemKey) throws Exception {
        // Reverts foreign-key references to this item when an item of the master type is reverted.
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection,
                                                                          QMultiValueEntity table,
                                                                          Path<T> path,
                                                                          ComparableExpressionBase<T> expression,
                                                                          T value,
                                                                          Optional<BooleanPath> changedColumn,
                                                                          Scenario scenario,
                                                                          boolean forceInsignificance) throws Exception {
        // Like clearColumn but against a multi-value table passed in by the caller.
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    private void setExcludedSprints(ConnectionAdapter connection, RangedItemKey itemKey, ScenarioField<Set<String>> excludedSprints)
    {
        // An unchanged field writes nothing, leaving any stored sprint set as it was.
        if (!excludedSprints.isChanged()) {
            return;
        }

        Optional<Set<String>> value = excludedSprints.getValue();

        Set<String> excludedSprintIds;
        // A changed field with no value becomes an empty set, so storing it replaces the earlier
        // set with nothing; a value of {"10","12"} would be stored as given.
        if (value.isPresent()) {
            excludedSprintIds = value.get();
        } else {
            excludedSprintIds = new HashSet<>();
        }

        excludedSprintsPersistence.store(connection, itemKey, excludedSprintIds);
    }
}
