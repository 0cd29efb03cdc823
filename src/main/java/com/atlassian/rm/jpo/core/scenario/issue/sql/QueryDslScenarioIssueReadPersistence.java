/*
 * Reads scenario issue records through QueryDSL, either with queries built here or by handing off
 * to a generic ScenarioReadPersistence. The class also acts as that generic persistence's
 * configuration, supplying the table, entity type, extractor factory and ordering used by every
 * delegated read. getAllRows, get(String), getUpdatedIssueIdsInScenario and
 * getAllProjectIdsInScenario open their own connection via databaseProvider.run and do all their
 * work inside the lambda. countEntitiesAffectedBy instead runs on the connection the caller passes
 * in.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractor;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueReadPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRow;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueReadPersistence")
class QueryDslScenarioIssueReadPersistence
        implements ScenarioIssueReadPersistence, ScenarioReadPersistenceConfiguration<ScenarioIssue, QScenarioIssue>
{
    private final QScenarioIssueFactory issueScenarios;
    private final QueryDslScenarioIssueExtractorFactory extractorFactory;
    private final ScenarioItemKeyHandler keyHandler;
    /**
     * Generic reader built from this instance; the delegating methods below all forward to it.
     */
    private final ScenarioReadPersistence<ScenarioIssue, QScenarioIssue> readPersistence;
    private final DatabaseProvider databaseProvider;

    @Autowired
    QueryDslScenarioIssueReadPersistence(final DatabaseProvider databaseProvider,
            final QScenarioIssueFactory issueScenarios,
            final ScenarioPersistenceFactory scenarioPersistenceFactory,
            final QueryDslScenarioIssueExtractorFactory extractorFactory,
            final ScenarioItemKeyHandler keyHandler)
    {
        this.databaseProvider = databaseProvider;
        this.issueScenarios = issueScenarios;
        this.extractorFactory = extractorFactory;
        this.keyHandler = keyHandler;
        // Passes this object while construction is still under way. The other four fields are
        // assigned first, so if the factory calls the configuration getters now, it sees them set.
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
    }

    @Override
    public List<ScenarioIssueRow> getAllRows(final long scenarioId)
            throws Exception
    {
        // Query, fetch and extraction all run inside the provider's lambda, so the connection is
        // used only within this call.
        return databaseProvider.run((connection) -> {
            // A fresh extractor is created for each call rather than held in a field.
            TupleEntityExtractor<ScenarioIssue> extractor = extractorFactory.create();

            SQLQuery<?> select = extractor.buildSelectQueryForAll(connection, scenarioId, Optional.empty());
            // The extractor both builds the query and names the columns to select, so its
            // extractAll below reads tuples shaped by its own column list.
            final List<Tuple> tuples = select.select(extractor.getColumns()).fetch();

            List<ScenarioIssue> scenarioIssues = extractor.extractAll(connection, tuples);
            List<ScenarioIssueRow> issueRows = new ArrayList<>();
            for (ScenarioIssue scenarioIssue : scenarioIssues) {
                // Each row is paired with a combined key that keyHandler builds from the issue's
                // item key and the scenario id.
                issueRows.add(new ScenarioIssueRowTupleImpl(scenarioIssue,
                        keyHandler.combine(scenarioIssue.getItemKey(), scenarioId)));
            }
            return issueRows;
        });
    }

    @Override
    public Optional<ScenarioIssueRow> get(final String combinedKey)
            throws Exception
    {
        return databaseProvider.run((connection) -> {
            TupleEntityExtractor<ScenarioIssue> extractor = extractorFactory.create();

            // The lookup goes by combined key alone; no separate scenario id is passed.
            SQLQuery<?> selectQuery = extractor.buildSelectQueryForCombinedKey(connection, combinedKey);
            Optional<ScenarioIssue> scenarioIssue = extractor
                    .extractSingle(connection, selectQuery.select(extractor.getColumns()).fetch());

            if (scenarioIssue.isPresent()) {
                // The caller's combined key is reused as given rather than rebuilt from the
                // entity.
                return Optional.of(new ScenarioIssueRowTupleImpl(scenarioIssue.get(), combinedKey));
            }
            else {
                return Optional.empty();
            }
        });
    }

    @Override
    public Collection<String> getUpdatedIssueIdsInScenario(final long scenarioId)
            throws Exception
    {
        // Returns the item keys of rows whose stored scenarioType name is UPDATED or DELETED, so
        // rows marked ADDED are left out. For example, rows of type ADDED, UPDATED and DELETED
        // yield two keys.
        return databaseProvider.run((connection) -> {
            QScenarioIssue issueScenario = issueScenarios.table();
            return connection.query()
                    .select(issueScenario.itemKey())
                    .from(issueScenario)
                    .where(issueScenario.scenario()
                            .eq(scenarioId)
                            .and(issueScenario.scenarioType().in(ScenarioType.UPDATED.name(),
                                    ScenarioType.DELETED.name())))
                    .fetch();
        });
    }

    @Override
    public Set<Long> getAllProjectIdsInScenario(final long scenarioId)
            throws Exception
    {
        // Collects project ids only from rows marked ADDED in this scenario. QueryDSL's varargs
        // where joins the two predicates with AND, and allOf around the single scenario predicate
        // leaves it unchanged.
        return databaseProvider.run((connection) -> {
            QScenarioIssue issueScenario = issueScenarios.table();
            List<Long> projectIds = connection.query()
                    .selectDistinct(issueScenario.projectId())
                    .from(issueScenario)
                    .where(Expressions.allOf(issueScenario.scenario().eq(scenarioId)), issueScenario
                            .scenarioType().eq(ScenarioType.ADDED.name()))
                    .fetch();

            // The query is already distinct, so the HashSet changes only the return type; no order
            // is kept.
            return new HashSet<>(projectIds);
        });
    }

    @Override
    public Optional<ScenarioIssue> get(final long issueScenarioId)
            throws Exception
    {
        // Delegated to the generic reader, which queries with the table and extractor factory
        // supplied by the configuration methods at the end of this class; the overloads that
        // follow do the same.
        return readPersistence.get(issueScenarioId);
    }

    @Override
    public Optional<ScenarioIssue> get(final ConnectionAdapter connection,
            final long scenarioId,
            final String itemKey)
            throws PersistenceException
    {
        return readPersistence.get(connection, scenarioId, itemKey);
    }

    @Override
    public List<ScenarioIssue> getSubSet(final long scenarioId, final Set<String> itemKeys)
            throws Exception
    {
        return readPersistence.getSubSet(scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssue> getSubSet(final ConnectionAdapter connectionAdapter,
            final long scenarioId,
            final Set<String> itemKeys)
            throws PersistenceException
    {
        return readPersistence.getSubSet(connectionAdapter, scenarioId, itemKeys);
    }

    @Override
    public List<ScenarioIssue> getAll(final long scenarioId)
            throws Exception
    {
        return readPersistence.getAll(scenarioId);
    }

    @Override
    public List<ScenarioIssue> getAll(final long scenarioId, final ScenarioType scenarioType)
            throws Exception
    {
        return readPersistence.getAll(scenarioId, scenarioType);
    }

    @Override
    public List<ScenarioIssue> getAll(final ConnectionAdapter connectionAdapter,
            final long scenarioId,
            final Optional<ScenarioType> scenarioType)
            throws PersistenceException
    {
        return readPersistence.getAll(connectionAdapter, scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final long scenarioId, final ScenarioType scenarioType)
            throws Exception
    {
        return readPersistence.getAllKeys(scenarioId, scenarioType);
    }

    @Override
    public Collection<String> getAllKeys(final ConnectionAdapter connection,
            final long scenarioId,
            final ScenarioType scenarioType)
            throws PersistenceException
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
    public List<MetaAwareScenarioEntity> getMetaData(final long scenarioId)
            throws Exception
    {
        return readPersistence.getMetaData(scenarioId);
    }

    @Override
    public Optional<MetaAwareScenarioEntity> getMetaData(final long scenarioId, final String itemKey)
            throws Exception
    {
        return readPersistence.getMetaData(scenarioId, itemKey);
    }

    @Override
    public ScenarioChangeCount getChangeCount(final long scenarioId)
            throws Exception
    {
        return readPersistence.getChangeCount(scenarioId);
    }

    @Override
    public long getChangeSequence(final long scenarioId)
            throws Exception
    {
        return readPersistence.getChangeSequence(scenarioId);
    }

    @Override
    public long countEntitiesAffectedBy(final ConnectionAdapter connection, final String userKey)
    {
        // Counts distinct row ids where the user is either the assignee or the last change user. A
        // row matching both is counted once. This runs in whatever transaction the caller's
        // connection belongs to.
        QScenarioIssue issueScenario = issueScenarios.table();
        return connection.query()
                .selectDistinct(issueScenario.getIdPath())
                .from(issueScenario)
                .where(issueScenario.assigneeId().eq(userKey).or(issueScenario.lastChangeUser().eq(userKey)))
                .fetchCount();
    }

    /* ScenarioReadPersistenceConfiguration impl */
    @Override
    public QScenarioIssue getTable()
    {
        // Same table definition that the queries in this class use, handed to the generic reader.
        return issueScenarios.table();
    }

    @Override
    public Class<ScenarioIssue> getEntityType()
    {
        return ScenarioIssue.class;
    }

    @Override
    public TupleEntityExtractorFactory<ScenarioIssue> getExtractorFactory()
    {
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        // No ORDER BY is given, so delegated reads return rows in the order the database produces.
        return Optional.empty();
    }
}
