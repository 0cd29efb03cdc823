/*
 * Serves reads of a scenario's cross-project versions. Each read call goes to a
 * ScenarioReadPersistence that a shared factory builds from this object, and
 * BaseCascadingDeletePersistence covers deletion over the same table. The configuration methods at
 * the end tell that generic reader which table to query, how to turn rows into
 * ScenarioXProjectVersion objects, how to order them and what type it returns. Every read method
 * passes its arguments on unchanged, so filtering, empty results and exceptions all come from the
 * read persistence.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioPersistenceFactory;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioReadPersistenceConfiguration;
import com.atlassian.rm.jpo.core.scenario.common.sql.TupleEntityExtractorFactory;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionPersistence;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.schema.QScenarioXProjectVersionFactory;
import com.querydsl.core.types.OrderSpecifier;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Scenario rows of cross-project versions, read through the shared scenario read persistence.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.sql.QueryDslScenarioXProjectVersionPersistence")
public class QueryDslScenarioXProjectVersionPersistence
        extends BaseCascadingDeletePersistence<QScenarioXProjectVersion>
        implements ScenarioXProjectVersionPersistence,
        ScenarioReadPersistenceConfiguration<ScenarioXProjectVersion, QScenarioXProjectVersion>
{
    private final QScenarioXProjectVersionFactory tableFactory;
    private final QueryDslScenarioXProjectVersionExtractorFactory extractorFactory;
    // Built once in the constructor from this object's configuration. Every read method below
    // delegates to it.
    private final ScenarioReadPersistence<ScenarioXProjectVersion, QScenarioXProjectVersion> readPersistence;

    @Autowired
    public QueryDslScenarioXProjectVersionPersistence(final DatabaseProvider databaseProvider,
                                                      final QScenarioXProjectVersionFactory tableFactory,
                                                      final QueryDslScenarioXProjectVersionExtractorFactory extractorFactory,
                                                      final ScenarioPersistenceFactory scenarioPersistenceFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        // Assigned before the factory reads the configuration back from this object.
        this.tableFactory = tableFactory;
        this.extractorFactory = extractorFactory;
        // Must stay the last statement. createReadPersistence receives this while it is still
        // being constructed, so any field assigned after this line would be null if the factory
        // called back into getTable or getExtractorFactory. readPersistence itself is still null
        // during that call, so the factory must not invoke this class's read methods.
        this.readPersistence = scenarioPersistenceFactory.createReadPersistence(this);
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

    // An empty scenarioType is passed on as it is. The overload above always names one type.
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

    // The overloads that take a ConnectionAdapter run on the caller's connection and declare only
    // PersistenceException. The others declare Exception.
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

    // Looks up one row by item key within one scenario. get(long) below takes a single id and no
    // scenario.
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

    // Takes only an id: unlike the keyed lookup above, no scenario id narrows the search.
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

    // The extractor factory and getTable() both use the default alias of tableFactory. That keeps
    // the extractor's paths in step with the table the reader queries.
    @Override
    public TupleEntityExtractorFactory<ScenarioXProjectVersion> getExtractorFactory()
    {
        return extractorFactory;
    }

    @Override
    public Optional<OrderSpecifier<? extends Comparable>> getOrderByClause()
    {
        // Sorts by ascending id of a default-alias table. QueryDSL paths compare by alias and
        // column rather than by object, so this matches the table from getTable() even though it
        // is a separate instance.
        return Optional.<OrderSpecifier<? extends Comparable>>of(tableFactory.table().id().asc());
    }

    @Override
    public QScenarioXProjectVersion getTable()
    {
        // Returns a new table object on every call, always under the default alias.
        return tableFactory.table();
    }

    @Override
    public Class<ScenarioXProjectVersion> getEntityType()
    {
        // Tells the generic reader the element type of the lists it returns.
        return ScenarioXProjectVersion.class;
    }
}
