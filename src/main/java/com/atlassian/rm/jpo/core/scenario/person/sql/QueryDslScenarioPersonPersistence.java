/*
 * Persists scenario people by handing almost all work to two shared helpers, a read persistence
 * and a modify persistence, which the constructor obtains from a scenario persistence factory. The
 * class is also the configuration both helpers are built from: it supplies the person table, the
 * entity class, the tuple extractor factory, the default row order, the column values to store for
 * a person description, and the foreign keys from the resource and ability tables that point at a
 * person. Reads, key lookups, metadata, change counts and change sequences go through the read
 * helper. Adds, updates, deletes, reverts, foreign-key rewrites and column clearing go through the
 * modify helper.
 */
package com.atlassian.rm.jpo.core.scenario.person.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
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
import com.atlassian.rm.jpo.core.scenario.person.ScenarioPersonPersistence;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.data.ScenarioPersonDescription;
import com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPerson;
import com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPersonFactory;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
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
 * QueryDsl implementation of scenario person persistence.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.person.sql.QueryDslScenarioPersonPersistence")
public class QueryDslScenarioPersonPersistence
    extends BaseCascadingDeletePersistence<QScenarioPerson>
    implements ScenarioPersonPersistence,
               ScenarioModifyPersistenceConfiguration<ScenarioPerson, ScenarioPersonDescription, QScenarioPerson>,
               ScenarioReadPersistenceConfiguration<ScenarioPerson, QScenarioPerson>
{
    // Source of the person table used by getTable and getOrderByClause; the same factory instance
    // is also handed to the base class in the constructor.
    private final QScenarioPersonFactory qScenarioPersonFactory;
    private final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory;
    // Built once in the constructor with this object as its configuration; every write, revert,
    // foreign-key rewrite and column-clearing method below delegates to it.
    private final ScenarioModifyPersistence<ScenarioPerson, ScenarioPersonDescription, QScenarioPerson, ScenarioModifyCallback>
        scenarioModifyPersistence;
    // Built once in the constructor from this object; every lookup, key listing, metadata, change
    // count and change sequence method below delegates to it.
    private final ScenarioReadPersistence<ScenarioPerson, QScenarioPerson> readPersistence;
    // Attached to the resource foreign key in getForeignKeys as the persistence for resource rows
    // that reference a person.
    private final ScenarioResourcePersistence resourcePersistence;
    // Attached to the ability foreign key in getForeignKeys as the persistence for ability rows
    // that reference a person.
    private final ScenarioAbilityPersistence abilityPersistence;
    // Used only in getForeignKeys to reach the resource table and its personItemKey column.
    private final QScenarioResourceFactory qScenarioResourceFactory;
    // Used only in getForeignKeys to reach the ability table and its person column.
    private final QScenarioAbilityFactory qScenarioAbilityFactory;
    // Returned unchanged by getExtractorFactory; it is typed to build ScenarioPerson objects from
    // query result tuples.
    private final QueryDslScenarioPersonExtractorFactory personExtractorFactory;

    /**
     * Constructor.
     *
     * @param databaseProvider database provider
     * @param qScenarioPersonFactory scenario person table provider
     * @param scenarioQueryBuilderFactory scenario query builder factory
     * @param scenarioPersistenceFactory {@link ScenarioPersistenceFactory}
     * @param resourcePersistence resource persistence
     * @param abilityPersistence ability persistence
     * @param qScenarioResourceFactory scenario resource table factory
     * @param qScenarioAbilityFactory scenario ability table factory
     * @param personExtractorFactory ScenarioPerson object extractor factory
     */
    @Autowired
    public QueryDslScenarioPersonPersistence(final DatabaseProvider databaseProvider,
                                             final QScenarioPersonFactory qScenarioPersonFactory,
                                             final ScenarioQueryBuilderFactory scenarioQueryBuilderFactory,
                                             final ScenarioPersistenceFactory scenarioPersistenceFactory,
                                             final ScenarioResourcePersistence resourcePersistence,
                                             final ScenarioAbilityPersistence abilityPersistence,
                                             final QScenarioResourceFactory qScenarioResourceFactory,
                                             final QScenarioAbilityFactory qScenarioAbilityFactory,
                                             final QueryDslScenarioPersonExtractorFactory personExtractorFactory)
    {
        // The base cascading-delete class gets the same person table factory that this class
        // keeps, so both work from one table source.
        super(databaseProvider, qScenarioPersonFactory, Collections.emptyList());

        // All fields are assigned before this object is passed to the persistence factory below.
        // If the factory calls back into getTable or getForeignKeys while building a helper, those
        // methods then see non-null fields rather than unset finals.
        this.qScenarioPersonFactory = qScenarioPersonFactory;
        this.scenarioQueryBuilderFactory = scenarioQueryBuilderFactory;
        this.resourcePersistence = resourcePersistence;
        this.abilityPersistence = abilityPersistence;
        this.qScenarioResourceFactory = qScenarioResourceFactory;
        this.qScenarioAbilityFactory = qScenarioAbilityFactory;
        this.personExtractorFactory = personExtractorFactory;

        // This object fills every argument, so whatever configuration the modify helper asks for
        // is answered by the methods of this class. The read helper below is created from the same
        // object after the modify helper.
        this.scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    // Runs on the caller's connection and looks the person up by scenario id plus item key, unlike
    // get(long), which takes a single id.
    @Override
    public Optional<ScenarioPerson> get(final ConnectionAdapter connection, final long scenarioId, final String itemKey)
        throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    // Overload without a connection: the id and key set go to the read helper, which has to obtain
    // its own database access.
    @Override
    public List<ScenarioPerson> getSubSet(final long id, final Set<String> itemKeys)
        throws Exception
    {
        return readPersistence.getSubSet(id, itemKeys);
    }

    // Same subset lookup as above, but on the caller's connection, so it can run alongside other
    // work on that connection.
    @Override
    public List<ScenarioPerson> getSubSet(final ConnectionAdapter connectionAdapter,
                                          final long id,
                                          final Set<String> itemKeys)
        throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, id, itemKeys);
    }

    // Looks a person up by a single numeric id and opens no connection here; an absent row comes
    // back as whatever Optional the read helper returns.
    @Override
    public Optional<ScenarioPerson> get(final long id) throws Exception
    {
        return readPersistence.get(id);
    }

    // Lists people for a scenario with no scenario type filter given at all.
    @Override
    public List<ScenarioPerson> getAll(final long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    // Same listing, with a scenario type passed on to the read helper.
    @Override
    public List<ScenarioPerson> getAll(final long scenarioId, final ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    // Connection-based listing where the scenario type is optional; an empty Optional is passed on
    // unchanged and the read helper decides what it selects.
    @Override
    public List<ScenarioPerson> getAll(final ConnectionAdapter connectionAdapter,
                                       final long scenarioId,
                                       final Optional<ScenarioType> scenarioType)
        throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    // Returns only item keys, not full ScenarioPerson objects, for the given scenario and type.
    @Override
    public Collection<String> getAllKeys(final long scenarioId, final ScenarioType scenarioType)
        throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    // Key listing on the caller's connection, with a scenario type.
    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection,
                                         final long scenarioId,
                                         final ScenarioType scenarioType)
        throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    // Key listing on the caller's connection without any scenario type argument.
    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection, final long scenarioId)
        throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    // A fresh ScenarioModifyCallbackAdapter is created on every call, so no adapter instance is
    // shared between separate adds.
    @Override
    public ScenarioOperationResult add(final ScenarioAddRequest<ScenarioPersonDescription> addTask) throws Exception
    {
        return this.scenarioModifyPersistence.add(addTask, new ScenarioModifyCallbackAdapter());
    }

    // Batch delete passes no callback, unlike add and update.
    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteTask) throws Exception
    {
        return this.scenarioModifyPersistence.delete(deleteTask);
    }

    // As with add, each update gets its own new callback adapter.
    @Override
    public ScenarioOperationResult update(final BatchScenarioUpdateRequest<ScenarioPersonDescription> updateTask)
        throws Exception
    {
        return this.scenarioModifyPersistence.update(updateTask, new ScenarioModifyCallbackAdapter());
    }

    // Called by the modify helper to fill an insert or update clause. Only the title column is
    // written: for a description titled "Design lead", the builder gets the title column, its
    // titleChanged flag column and "Design lead".
    @Override
    public void setColumnValues(final StoreClause storeClause,
                                final ScenarioPersonDescription item,
                                final QScenarioPerson qScenarioPerson)
    {
        // The builder wraps the given store clause; setColumnValueIfChanged receives both the
        // value column and its changed-flag column.
        this.scenarioQueryBuilderFactory.builder(storeClause)
            .setColumnValueIfChanged(qScenarioPerson.title(), qScenarioPerson.titleChanged(), item.getTitle());
    }

    // Declares the two tables whose rows point at a person: resources through personItemKey and
    // abilities through person. Each key also carries its entity class, the persistence for that
    // entity, an empty Optional and a true flag. A new mutable list is built on each call, so
    // changing the returned list does not affect later calls.
    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        QScenarioResource scenarioResource = this.qScenarioResourceFactory.table();
        QScenarioAbility scenarioAbility = this.qScenarioAbilityFactory.table();
        return Lists.newArrayList(new ScenarioForeignKey(scenarioResource,
                                                         scenarioResource.personItemKey(),
                                                         Optional.empty(),
                                                         ScenarioResource.class,
                                                         this.resourcePersistence,
                                                         true),
                                  new ScenarioForeignKey(scenarioAbility,
                                                         scenarioAbility.person(),
                                                         Optional.empty(),
                                                         ScenarioAbility.class,
                                                         this.abilityPersistence,
                                                         true));
    }

    // No multi-value foreign keys are declared for people; a new empty list is returned on each
    // call.
    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        return new ArrayList<>();
    }

    // Gives the helpers the person table; setColumnValues receives a table of this same type.
    @Override
    public QScenarioPerson getTable()
    {
        return this.qScenarioPersonFactory.table();
    }

    // Tells the helpers which entity class they are handling.
    @Override
    public Class<ScenarioPerson> getEntityType()
    {
        return ScenarioPerson.class;
    }

    // Metadata for every person in the scenario.
    @Override
    public List<MetaAwareScenarioEntity> getMetaData(final long scenarioId) throws Exception
    {
        return this.readPersistence.getMetaData(scenarioId);
    }

    // Metadata for one item key, returned as an Optional from the read helper.
    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(final long scenarioId, final String key) throws Exception
    {
        return this.readPersistence.getMetaData(scenarioId, key);
    }

    // Change count for the scenario, as computed by the read helper.
    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId) throws Exception
    {
        return this.readPersistence.getChangeCount(scenarioId);
    }

    // Hands the helpers the injected extractor factory that turns result tuples into
    // ScenarioPerson objects.
    @Override
    public TupleEntityExtractorFactory<ScenarioPerson> getExtractorFactory()
    {
        return personExtractorFactory;
    }

    // The order is always present: ascending person id. Any helper that applies it lists rows in
    // that order rather than in whatever order the database returns.
    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        QScenarioPerson personTable = qScenarioPersonFactory.table();
        return Optional.of(personTable.id().asc());
    }

    // Passes the old item key, then the new one, in the same order the modify helper expects;
    // swapping them would rename the keys the wrong way.
    @Override
    public ScenarioChangeSequence updateForeignKeys(final ConnectionAdapter connection,
                                                    final long beforeScenarioId,
                                                    final String beforeItemKey,
                                                    final String afterItemKey)
    {
        return this.scenarioModifyPersistence.updateForeignKeys(connection, beforeScenarioId, beforeItemKey, afterItemKey);
    }

    // Nullifies foreign keys for one item key in the given scenario, using the caller's
    // connection.
    @Override
    public ScenarioChangeSequence nullifyForeignKeys(final ConnectionAdapter connection,
                                                     final long beforeScenarioId,
                                                     final String beforeItemKey)
    {
        return this.scenarioModifyPersistence.nullifyForeignKeys(connection, beforeScenarioId, beforeItemKey);
    }

    // Single-item delete on the caller's connection, identified by scenario id and item key rather
    // than by a batch request.
    @Override
    public ScenarioOperationResult delete(final ConnectionAdapter connection,
                                          final long beforeScenarioId,
                                          final String beforeItemKey)
        throws Exception
    {
        return this.scenarioModifyPersistence.delete(connection, beforeScenarioId, beforeItemKey);
    }

    // Looks up a change sequence by a single id and returns it as a primitive long.
    @Override
    public long getChangeSequence(final long id) throws Exception
    {
        return this.readPersistence.getChangeSequence(id);
    }

    // Counts, on the caller's connection, the entities that the read helper links to the given
    // user key.
    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey)
    {
        return this.readPersistence.countEntitiesAffectedBy(connection, userKey);
    }

    // The first key is the one looked up and the second is the merge target; the order of the two
    // arguments matters.
    @Override
    public void updateEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey, final String mergeUserKey)
    {
        this.scenarioModifyPersistence.updateEntitiesAffectedBy(connection, userKey, mergeUserKey);
    }

    // The caller's callback argument is ignored. A new adapter is always wrapped in Optional.of,
    // so the modify helper receives a present callback even when the caller passes an empty
    // Optional.
    @Override
    public ScenarioOperationResult convertToUpdated(final ConnectionAdapter connection,
                                                    final long scenarioId,
                                                    final String itemKey,
                                                    final Long generatedItemId,
                                                    final ScenarioPersonDescription description,
                                                    final Optional<Void> callback)
        throws PersistenceException
    {
        ScenarioModifyCallback callbackAdapter = new ScenarioModifyCallbackAdapter();
        return this.scenarioModifyPersistence.convertToUpdated(connection,
                                                               scenarioId,
                                                               itemKey,
                                                               generatedItemId,
                                                               description,
                                                               Optional.<ScenarioModifyCallback>of(callbackAdapter));
    }

    // Reverts a batch on the caller's connection with no callback.
    @Override
    public ScenarioOperationResult revert(final ConnectionAdapter connection,
                                          final BatchScenarioRevertRequest revertRequest)
        throws Exception
    {
        return this.scenarioModifyPersistence.revert(connection, revertRequest);
    }

    // The modify helper's method has a different name, checkSignificanceOnTableRow; the boolean
    // result is returned as is.
    @Override
    public boolean checkSignificance(final ConnectionAdapter connectionAdapter,
                              final long scenarioId,
                              final String itemKey)
    {
        return this.scenarioModifyPersistence.checkSignificanceOnTableRow(connectionAdapter, scenarioId, itemKey);
    }

    // All seven arguments go to the modify helper in the same order, including the optional
    // changed-flag column and whether the merge scenario is significant.
    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(final ConnectionAdapter connectionAdapter,
                                                                      final Path<T> path,
                                                                      final ComparableExpressionBase<T> expression,
                                                                      final T value,
                                                                      final Optional<BooleanPath> changedColumn,
                                                                      final Scenario currentScenario,
                                                                      final boolean isMergeScenarioSignificant)
        throws Exception
    {
        return this.scenarioModifyPersistence.clearColumn(connectionAdapter,
                                                          path,
                                                          expression,
                                                          value,
                                                          changedColumn,
                                                          currentScenario,
                                                          isMergeScenarioSignificant);
    }

    // Delegates the cascading revert of foreign keys for one item key under the given scenario
    // type and scenario.
    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(final ConnectionAdapter connectionAdapter,
                                                            final ScenarioType scenarioTypeToRevert,
                                                            final Scenario forScenario,
                                                            final String itemKey)
        throws Exception
    {
        return this.scenarioModifyPersistence.cascadeRevertForeignKeys(connectionAdapter,
                                                                       scenarioTypeToRevert,
                                                                       forScenario,
                                                                       itemKey);
    }

    // The multi-value table comes from the caller rather than from getMultiValueForeignKeys, which
    // declares none for people; all eight arguments are forwarded in order.
    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(final ConnectionAdapter connectionAdapter,
                                                       final QMultiValueEntity table,
                                                       final Path<T> path,
                                                       final ComparableExpressionBase<T> expression,
                                                       final T originalValue,
                                                       final Optional<BooleanPath> changedColumn,
                                                       final Scenario currentScenario,
                                                       final boolean mergeIsActive)
            throws Exception
    {
        return this.scenarioModifyPersistence.clearMultiValue(connectionAdapter, table, path, expression,
                originalValue, changedColumn, currentScenario, mergeIsActive);
    }
}
