/*
 * Stores and reads the issue links of planning scenarios (a source item key, a target item key and
 * a link type) through QueryDSL. The constructor builds a generic modify persistence and a generic
 * read persistence from ScenarioPersistenceFactory, passing this object as their configuration,
 * and most public methods simply forward to one of them. In return, the class gives the generic
 * layer its table, tuple extractor, link-type column writing, ordering by id and empty foreign key
 * lists. Add, update and delete pass callbacks that write the source and target columns onto
 * insert clauses the generic layer builds. The only query written here finds links touching any of
 * a set of item keys.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.persistence.PersistenceRuntimeException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.ReadPersistence;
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
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioInsertCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallback;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyCallbackAdapter;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioModifyPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.issuelink.ScenarioIssueLinkPersistence;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.BatchScenarioIssueLinkUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.IssueLinkData;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkAddRequest;
import com.atlassian.rm.jpo.core.scenario.issuelink.data.ScenarioIssueLinkDescription;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLink;
import com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLinkFactory;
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

@Component(value = "com.atlassian.rm.jpo.core.scenario.issuelink.sql.QueryDslScenarioIssueLinkPersistence")
class QueryDslScenarioIssueLinkPersistence extends BaseCascadingDeletePersistence<QScenarioIssueLink> implements
        ScenarioIssueLinkPersistence,
        ReadPersistence<ScenarioIssueLink>,
        ScenarioModifyPersistenceConfiguration<ScenarioIssueLink, ScenarioIssueLinkDescription, QScenarioIssueLink>,
        ScenarioReadPersistenceConfiguration<ScenarioIssueLink, QScenarioIssueLink>{

    /**
     * Created in the constructor with this object in all three configuration roles, so the generic
     * code calls back into getTable, setColumnValues, getForeignKeys and the other configuration
     * methods below.
     */
    private final ScenarioModifyPersistence<ScenarioIssueLink, ScenarioIssueLinkDescription, QScenarioIssueLink,
            ScenarioModifyCallback> scenarioModifyPersistence;
    /**
     * Generic reader configured by this object; it gets the table, extractor factory and order
     * clause through the methods at the end of the class.
     */
    private final ScenarioReadPersistence<ScenarioIssueLink, QScenarioIssueLink> readPersistence;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    /**
     * Serves getForSourceOrTargetItemKeys directly and is also handed to the generic layer through
     * getExtractorFactory.
     */
    private final QueryDslScenarioIssueLinkExtractorFactory extractorFactory;
    private final QScenarioIssueLinkFactory qScenarioIssueLinkFactory;
    private final DatabaseProvider databaseProvider;

    @Autowired
    QueryDslScenarioIssueLinkPersistence(final DatabaseProvider databaseProvider,
            final QScenarioIssueLinkFactory qScenarioIssueLinkFactory,
            final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
            final ScenarioPersistenceFactory scenarioPersistenceFactory,
            final QueryDslScenarioIssueLinkExtractorFactory extractorFactory)
    {
        // The base class receives the same database provider and table factory that this class
        // also keeps in its own fields.
        super(databaseProvider, qScenarioIssueLinkFactory, new ArrayList<>());
        this.databaseProvider = databaseProvider;
        this.qScenarioIssueLinkFactory = qScenarioIssueLinkFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.extractorFactory = extractorFactory;

        // These two lines come after every field assignment on purpose: the factory receives this
        // object before construction ends, and any call back into getTable or getExtractorFactory
        // during creation needs those fields already set.
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence( this, this, this );
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence( this );
    }

    @Override
    public ScenarioOperationResult add(final ScenarioIssueLinkAddRequest addTask) throws Exception {
        // The generic add builds the insert and invokes this callback, which adds only the source
        // and target item keys taken straight from the request.
        return scenarioModifyPersistence.add( addTask, new ScenarioModifyCallbackAdapter()
        {
            @Override
            public void setOnAdd(final SQLInsertClause insert) {
                QScenarioIssueLink table = QueryDslScenarioIssueLinkPersistence.this.qScenarioIssueLinkFactory.table();

                insert.set(table.source(), addTask.getSourceItemKey())
                    .set(table.target(), addTask.getTargetItemKey());
            }
        });
    }

    @Override
    public ScenarioOperationResult update(final BatchScenarioIssueLinkUpdateRequest updateTask) throws Exception {
        return scenarioModifyPersistence.update( updateTask, new ScenarioModifyCallbackAdapter(){
            @Override
            public void setOnAdd(final SQLInsertClause insert) {

                // The check runs only when the generic update actually calls setOnAdd, so a
                // request without link data fails at that point with a runtime exception that
                // propagates out of update.
                if(!updateTask.getIssueLinkData().isPresent())
                {
                    throw new PersistenceRuntimeException("Unable to update, issue link data is not complete.");
                }

                // Source and target come from the request's link data rather than from any
                // existing row, so every row this callback fills gets the same pair.
                IssueLinkData issueLinkData = updateTask.getIssueLinkData().get();
                QScenarioIssueLink table = QueryDslScenarioIssueLinkPersistence.this.qScenarioIssueLinkFactory.table();

                insert.set(table.source(), issueLinkData.getSourceItemKey())
                        .set(table.target(), issueLinkData.getTargetItemKey());
            }
        } );
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioIssueLinkDeleteRequest deleteTask) throws Exception {
        return scenarioModifyPersistence.delete( deleteTask, new ScenarioInsertCallbackAdapter(){

            @Override
            public void setOnAdd(final SQLInsertClause insert, final String itemKey) {
                // As in update, missing link data is only detected once the generic delete invokes
                // this callback, and the runtime exception then aborts the delete.
                if(!deleteTask.getIssueLinkData().isPresent())
                {
                    throw new PersistenceRuntimeException("Unable to update, issue link data is not complete.");
                }

                IssueLinkData issueLinkData = deleteTask.getIssueLinkData().get();
                QScenarioIssueLink table = QueryDslScenarioIssueLinkPersistence.this.qScenarioIssueLinkFactory.table();

                insert.set(table.source(), issueLinkData.getSourceItemKey())
                        .set(table.target(), issueLinkData.getTargetItemKey());
            }
        } );
    }

    @Override
    public List<ScenarioIssueLink> getForSourceOrTargetItemKeys(
            final ConnectionAdapter connection,
            final long scenarioId,
            final Collection<String> itemKeys)
            throws PersistenceException, DataValidationException
    {
        // An empty key collection returns a new empty list at once, without touching the
        // connection and without building an IN clause with no values.
        if (itemKeys.isEmpty())
        {
            return new ArrayList<>();
        }

        final QScenarioIssueLink table = getTable();

        TupleEntityExtractor<ScenarioIssueLink> extractor = extractorFactory.create();

        // Matches rows of this scenario whose source or target is in itemKeys. For keys {A}, links
        // A→B and C→A are both returned, and a link A→A comes back once because it is a single
        // row.
        List<Tuple> tuples = connection
                .query()
                .select(extractor.getColumns())
                .from( table )
                .where(
                        table.scenario().eq(scenarioId)
                                .and(
                                        table.source().in(itemKeys)
                                                .or(
                                                        table.target().in(itemKeys)
                                                )))
                .fetch();

        // The extractor turns each tuple into a ScenarioIssueLink and gets the connection too, so
        // any further reads it needs run on the same connection.
        return extractor.extractAll(connection, tuples);
    }

    @Override
    public ScenarioOperationResult delete(final com.atlassian.rm.common.persistence.ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws Exception {
        // Removal by item key is left entirely to the generic layer, unlike the batch delete
        // above, which supplies its own callback.
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection, final long scenarioId, final String oldItemKey, final String newItemKey) {
        // Key renames and nullification are handled generically; since getForeignKeys returns
        // nothing, this table declares no foreign key columns of its own for the generic layer.
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, oldItemKey, newItemKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection, final long scenarioId, final String itemKey) {
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, itemKey);
    }

    /**
     * This and the read methods that follow forward their arguments unchanged to readPersistence;
     * overloads without a connection leave it to the reader to obtain one.
     */
    @Override
    public Optional<ScenarioIssueLink> get(final com.atlassian.rm.common.persistence.ConnectionAdapter connection, final long scenarioId, final String itemKey)
            throws PersistenceException {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioIssueLink> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssueLink> getSubSet(com.atlassian.rm.common.persistence.ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys) throws PersistenceException {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssueLink> getAll(long scenarioId) throws Exception {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioIssueLink> getAll(long scenarioId, ScenarioType scenarioType) throws Exception {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioIssueLink> getAll(com.atlassian.rm.common.persistence.ConnectionAdapter connectionAdapter, long scenarioId, Optional<ScenarioType> scenarioType) throws PersistenceException {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId,ScenarioType scenarioType) throws Exception {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(com.atlassian.rm.common.persistence.ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType) throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(com.atlassian.rm.common.persistence.ConnectionAdapter connection, long scenarioId) throws PersistenceException {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String issueKey) throws Exception {
        return readPersistence.getMetaData(scenarioId, issueKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception {
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception {
        return readPersistence.getChangeSequence(scenarioId);
    }

    /**
     * Counts rows across scenarios that refer to the given user key, as worked out by the generic
     * reader.
     */
    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connection, String userKey) {
        return readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connection, String oldUserKey, String newUserKey) {
        // Rewrites user key references from old to new through the generic modify persistence,
        // which pairs with countEntitiesAffectedBy above.
        scenarioModifyPersistence.updateEntitiesAffectedBy(connection, oldUserKey, newUserKey);
    }

    @Override
    public Optional<ScenarioIssueLink> get(long id) throws Exception {
        return readPersistence.get(id);
    }

    @Override
    public ScenarioOperationResult revert(com.atlassian.rm.common.persistence.ConnectionAdapter connection, final BatchScenarioRevertRequest revertTask) throws Exception {
        // Revert runs on the caller's connection, so it takes part in whatever transaction the
        // caller holds.
        return scenarioModifyPersistence.revert(connection, revertTask);
    }

    @Override
    public boolean checkSignificance(final ConnectionAdapter connectionAdapter, final long scenarioId, final String generatedItemKey) {
        // Named differently in the delegate: significance is checked on the table row of this
        // scenario identified by the generated item key.
        return scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, generatedItemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connectionAdapter,
                                                                      final Path<T> masterColumn, final ComparableExpressionBase<T> slaveColumn,
                                                                      final T value, final Optional<BooleanPath> changeColumn,
                                                                      final Scenario scenario, final boolean forceInsignificance) throws Exception
    {
        // Clears matching values in a column for the scenario; forceInsignificance and
        // changeColumn are interpreted entirely by the generic layer.
        return scenarioModifyPersistence.clearColumn(connectionAdapter, masterColumn, slaveColumn, value, changeColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connection,
                                                            final ScenarioType scenarioType,
                                                            final Scenario scenario,
                                                            final String itemKey) throws Exception
    {
        // Reverting foreign keys that point at itemKey is delegated, though this table declares
        // none through getForeignKeys.
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, scenarioType, scenario, itemKey);
    }

    @Override
    public <T extends  Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connection,
                                                                           final QMultiValueEntity qMultiValueEntity, final Path<T> masterColumn,
                                                                           final ComparableExpressionBase<T> slaveColumn, final T value,
                                                                           final Optional<BooleanPath> changedColumn, final Scenario scenario,
                                                                           final boolean forceInsignificance) throws Exception
    {
        // Same as clearColumn but for a multi-value entity; getMultiValueForeignKeys returns
        // nothing here, so only the caller supplies qMultiValueEntity.
        return scenarioModifyPersistence.clearMultiValue(connection, qMultiValueEntity, masterColumn, slaveColumn, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection,
                                                    final long scenarioId,
                                                    final String parentItemKey,
                                                    final Long itemChangeId,
                                                    final ScenarioIssueLinkDescription scenarioEntityDescription,
                                                    final Optional<Void> callback) throws PersistenceException
    {
        // The callback argument is ignored and Optional.empty() is always passed on, because this
        // entity has no conversion callback.
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, parentItemKey, itemChangeId, scenarioEntityDescription, Optional.empty());
    }

    @Override
    public void setColumnValues(final StoreClause storeClause, final ScenarioIssueLinkDescription item, final QScenarioIssueLink table) {
        // Only the link type column is written from a description, and only if it changed,
        // alongside its typeChanged flag; source and target are never set here, only through the
        // insert callbacks above.
        scenarioQueryBuilderFactory
                .builder(storeClause)
                    .setColumnValueIfChanged(table.type(), table.typeChanged(), item.getLinkType());
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys() {
        // A fresh empty list on every call, so the generic key update, nullify and cascade logic
        // finds no foreign key columns on this table.
        return new ArrayList<>();
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys() {
        // Likewise no multi-value foreign keys, so the generic layer has no multi-value columns of
        // this table to follow.
        return new ArrayList<>();
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioIssueLink> getExtractorFactory() {
        // The same factory used in getForSourceOrTargetItemKeys, so generic and custom reads build
        // entities in the same way.
        return extractorFactory;
    }

    /**
     * The raw Comparable in the return type needs the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause() {
        // Ascending id gives generic reads that apply this clause a fixed row order, which is
        // insertion order when ids increase.
        return Optional.of(getTable().id().asc());
    }

    @Override
    public QScenarioIssueLink getTable() {
        // A table reference is taken from the factory on every call rather than cached in a field.
        return qScenarioIssueLinkFactory.table();
    }

    @Override
    public Class<ScenarioIssueLink> getEntityType() {
        // Tells the generic layer which entity class this configuration produces.
        return ScenarioIssueLink.class;
    }
}
