/*
 * Stores the person-skill abilities of scenarios in a QueryDSL table. In its constructor the class
 * passes itself to a persistence factory as the configuration for a generic modify persistence and
 * a generic read persistence, and most public methods forward to those two objects. Through the
 * configuration methods at the end it supplies the table, the row extractor, ascending-id
 * ordering, no extra columns and no foreign keys. Adding checks a per-scenario unique key for each
 * requested skill and then inserts one row per skill. Delete rows get a differently shaped unique
 * key.
 */
package com.atlassian.rm.jpo.core.scenario.ability.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.ReadPersistence;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.ability.ScenarioAbilityPersistence;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddRequest;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddResponse;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityDescription;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.schema.QScenarioAbilityFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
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
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.querydsl.core.dml.StoreClause;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.ComparableExpressionBase;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.ability.sql.QueryDslScenarioAbilityPersistence")
public class QueryDslScenarioAbilityPersistence extends
        BaseCascadingDeletePersistence<QScenarioAbility> implements
        ScenarioAbilityPersistence,
        ReadPersistence<ScenarioAbility>,
        ScenarioModifyPersistenceConfiguration<ScenarioAbility, ScenarioAbilityDescription, QScenarioAbility>,
        ScenarioReadPersistenceConfiguration<ScenarioAbility, QScenarioAbility>
{
    // Built from this object's own configuration methods, so changing getTable, getForeignKeys or
    // setColumnValues changes how this generic layer writes abilities.
    private final ScenarioModifyPersistence<ScenarioAbility, ScenarioAbilityDescription, QScenarioAbility, ScenarioModifyCallback> scenarioModifyPersistence;
    private final ScenarioReadPersistence<ScenarioAbility, QScenarioAbility> readPersistence;
    private final DatabaseProvider databaseProvider;
    private final QScenarioAbilityFactory qScenarioAbilityFactory;
    // Returned by getExtractorFactory, so the read persistence uses it to turn query rows into
    // ScenarioAbility objects.
    private final QueryDslScenarioAbilityExtractorFactory extractorFactory;

    @Autowired
    @SuppressWarnings ("unchecked")
    QueryDslScenarioAbilityPersistence(DatabaseProvider databaseProvider,
                                       QScenarioAbilityFactory qScenarioAbilityFactory,
                                       ScenarioPersistenceFactory scenarioPersistenceFactory,
                                       QueryDslScenarioAbilityExtractorFactory extractorFactory)
    {
        super(databaseProvider, qScenarioAbilityFactory, new ArrayList<>());
        this.databaseProvider = databaseProvider;
        this.qScenarioAbilityFactory = qScenarioAbilityFactory;
        this.extractorFactory = extractorFactory;

        // Passes this while it is still under construction; the fields its configuration methods
        // read are assigned above, so they are already set if the factory calls back into them.
        scenarioModifyPersistence = scenarioPersistenceFactory.createModifyPersistence(this, this, this);
        readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public ScenarioAbilityAddResponse add(final ScenarioAbilityAddRequest addTask) throws Exception
    {
        // The duplicate checks for all skills in one request run on this single connection, and
        // their partial results are merged into one response.
        return databaseProvider.run(connection -> {
            ScenarioOperationResult operationResult = ScenarioOperationResult.empty();
            Map<String, String> generatedKeysBySkill = new HashMap<>();
            // One ability row is created per skill. An empty skill list yields an empty result and
            // an empty key map.
            for (final String skillItemKey : addTask.getSkillItemKeys())
            {
                // Keyed by scenario, person and skill. For example, scenario 5, person p1 and
                // skill s2 give 5-p1-s2.
                String unique = createUniqueAbilityKey(addTask.getScenario().getScenarioId(), addTask.getPersonItemKey(), skillItemKey);
                QScenarioAbility table = getTable();
                // Any existing row with the same key means that person already has that skill in
                // this scenario.
                long count = connection.query().from(table)
                        .where(table.uniqueAbilityKey().eq(unique))
                        .fetchCount();
                if (count > 0)
                {
                    // Throwing here stops the loop, so skills earlier in the same request have
                    // already been passed to add before the exception leaves run.
                    throw new DuplicateAbilityAddRequestedException();
                }
                // The callback fills the ability-specific columns that the generic add does not
                // know about: person, skill and the unique key computed above.
                ScenarioOperationResult partialOperationResult = scenarioModifyPersistence.add(addTask, new ScenarioModifyCallbackAdapter()
                {
                    @Override
                    public void setOnAdd(SQLInsertClause insert)
                    {
                        QScenarioAbility table = qScenarioAbilityFactory.table();
                        insert.set(table.person(), addTask.getPersonItemKey())
                                .set(table.skill(), skillItemKey)
                                .set(table.uniqueAbilityKey(), unique);
                    }

                });
                // Expects the add to produce exactly one item key; if getSingleKey is empty,
                // Optional.get throws NoSuchElementException.
                String generatedItemKey = partialOperationResult.getSingleKey().get().getItemKey();
                // Lets the caller map each requested skill to the item key generated for its new
                // ability row.
                generatedKeysBySkill.put(skillItemKey, generatedItemKey);
                // Merges this skill's result into the combined result that is returned for the
                // whole request.
                operationResult.incorporate(partialOperationResult);
            }
            return new ScenarioAbilityAddResponse(operationResult, generatedKeysBySkill);
        });
    }

    // Joins the three parts with hyphens. Both add and the duplicate check use it, so they must
    // agree on this format.
    static String createUniqueAbilityKey(long scenarioId, String personItemKey, String skillItemKey)
    {
        return String.format("%s-%s-%s", scenarioId, personItemKey, skillItemKey);
    }

    static String createUniqueAbilityKeyForDeletion(long scenarioId, String itemKey)
    {
        // Used for the rows that delete inserts. For example, scenario 5 and item a7 give
        // 5-del-a7, which has a different shape from the person-skill keys.
        return String.format("%s-del-%s", scenarioId, itemKey);
    }

    @Override
    public ScenarioOperationResult delete(final BatchScenarioItemDeleteRequest deleteTask) throws Exception
    {
        // The generic delete calls this insert callback with each item key, so every row it
        // inserts gets its own deletion unique key.
        return scenarioModifyPersistence.delete(deleteTask, new ScenarioInsertCallbackAdapter()
        {
            @Override
            public void setOnAdd(SQLInsertClause insert, String itemKey)
            {
                QScenarioAbility table = qScenarioAbilityFactory.table();
                String unique = createUniqueAbilityKeyForDeletion(deleteTask.getScenario().getScenarioId(), itemKey);
                insert.set(table.uniqueAbilityKey(), unique);
            }
        });
    }

    @Override
    public List<ScenarioAbility> getForSkill(final long scenarioId, final String skillItemKey) throws Exception
    {
        // Adds an extra where condition on the skill column to the read persistence's usual
        // scenario filter, returning only abilities for that skill.
        return databaseProvider.run(connection -> readPersistence.getAllWithAdditionalWhere(connection, scenarioId, table -> Optional.of(table.skill().eq(skillItemKey))));
    }

    @Override
    public ScenarioOperationResult delete(ConnectionAdapter connection, long scenarioId, String itemKey) throws Exception
    {
        // Single-item delete on a caller's connection; unlike the batch delete above, it passes no
        // callback for the unique key.
        return scenarioModifyPersistence.delete(connection, scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeSequence updateForeignKeys(ConnectionAdapter connection, long scenarioId, String oldForeignKey, String newForeignKey)
    {
        return scenarioModifyPersistence.updateForeignKeys(connection, scenarioId, oldForeignKey, newForeignKey);
    }

    @Override
    public ScenarioChangeSequence nullifyForeignKeys(ConnectionAdapter connection, long scenarioId, String foreignKey)
    {
        return scenarioModifyPersistence.nullifyForeignKeys(connection, scenarioId, foreignKey);
    }

    // From here on, reads forward unchanged to the generic read persistence, and modifications to
    // the generic modify persistence.
    @Override
    public Optional<ScenarioAbility> get(ConnectionAdapter connection, long scenarioId, String itemKey) throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioAbility> getSubSet(long scenarioId, Set<String> itemKeys) throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioAbility> getSubSet(ConnectionAdapter connectionAdapter, long scenarioId, Set<String> itemKeys) throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioAbility> getAll(long scenarioId) throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioAbility> getAll(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioAbility> getAll(ConnectionAdapter connectionAdapter, long scenarioId, Optional<ScenarioType> scenarioType) throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(long scenarioId, ScenarioType scenarioType) throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId, ScenarioType scenarioType) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(ConnectionAdapter connection, long scenarioId) throws PersistenceException
    {
        return readPersistence.getAllKeys(connection, scenarioId);
    }

    @Override
    public List<MetaAwareScenarioEntity> getMetaData(long scenarioId) throws Exception
    {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(long scenarioId, String itemId) throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemId);
    }

    @Override
    public ScenarioChangeCount getChangeCount(long scenarioId) throws Exception
    {
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long getChangeSequence(long scenarioId) throws Exception
    {
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(ConnectionAdapter connectionAdapter, String userKey)
    {
        return readPersistence.countEntitiesAffectedBy(connectionAdapter, userKey);
    }

    @Override
    public void updateEntitiesAffectedBy(ConnectionAdapter connectionAdapter, String currentUserKey, String targetUserKey)
    {
        scenarioModifyPersistence.updateEntitiesAffectedBy(connectionAdapter, currentUserKey, targetUserKey);
    }

    @Override
    public Optional<ScenarioAbility> get(long id) throws Exception
    {
        return readPersistence.get(id);
    }

    @Override
    public ScenarioOperationResult revert(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception
    {
        return scenarioModifyPersistence.revert(connection, revertRequest);
    }

    @Override
    public boolean checkSignificance(ConnectionAdapter connectionAdapter, long scenarioId, String itemKey)
    {
        // Returns true for every item key, so every ability change counts as significant.
        return true;
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearColumn(ConnectionAdapter connectionAdapter, Path<T> path, ComparableExpressionBase<T> expression, T value, Optional<BooleanPath> changedColumn, Scenario scenario, boolean forceInsignificance) throws Exception
    {
        return scenarioModifyPersistence.clearColumn(connectionAdapter, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult cascadeRevertForeignKeys(ConnectionAdapter connection, ScenarioType masterType, Scenario scenario, String itemKey) throws Exception
    {
        return scenarioModifyPersistence.cascadeRevertForeignKeys(connection, masterType, scenario, itemKey);
    }

    @Override
    public <T extends Comparable> ScenarioOperationResult clearMultiValue(ConnectionAdapter connection, QMultiValueEntity table, Path<T> path, ComparableExpressionBase<T> expression, T value, Optional<BooleanPath> changedColumn, Scenario scenario, boolean forceInsignificance) throws Exception
    {
        return scenarioModifyPersistence.clearMultiValue(connection, table, path, expression, value, changedColumn, scenario, forceInsignificance);
    }

    @Override
    public ScenarioOperationResult convertToUpdated(ConnectionAdapter connection, long scenarioId, String itemKey, Long generatedItemId, ScenarioAbilityDescription description, Optional<Void> unused) throws PersistenceException, DataValidationException
    {
        // The unused Optional parameter is ignored, and Optional.empty() is always passed on.
        return scenarioModifyPersistence.convertToUpdated(connection, scenarioId, itemKey, generatedItemId, description, Optional.empty());
    }

    @Override
    public void setColumnValues(StoreClause storeClause, ScenarioAbilityDescription description, QScenarioAbility table)
    {
        // no further columns
    }

    @Override
    public Iterable<ScenarioForeignKey> getForeignKeys()
    {
        // Abilities declare no single-value foreign keys; a new empty list is returned on each
        // call.
        return new ArrayList<>();
    }

    @Override
    public Iterable<MultiValueForeignKey> getMultiValueForeignKeys()
    {
        // Likewise no multi-value foreign keys; a new empty list each call.
        return new ArrayList<>();
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioAbility> getExtractorFactory()
    {
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        QScenarioAbility table = qScenarioAbilityFactory.table();
        // Supplies ascending id order as the ordering clause for the generic reads.
        return Optional.of(table.id().asc());
    }

    @Override
    public QScenarioAbility getTable()
    {
        // The table comes from the factory on each call rather than from a stored field.
        return qScenarioAbilityFactory.table();
    }

    @Override
    public Class<ScenarioAbility> getEntityType()
    {
        return ScenarioAbility.class;
    }
}
