/*
 * Reads and writes per-version enrichment rows, each keyed by version id and holding an optional
 * delta. Reads split the requested ids into chunks of at most MAX_PARAM_LIMIT and run one IN query
 * per chunk, then turn the rows into a map from version id to DefaultVersionEnrichment. Writes go
 * through the upserter, matching on the version id column, and set only the properties the modify
 * data marks as defined. The upsert overload without a connection opens one through the database
 * provider and calls the overload that takes a connection.
 */
package com.atlassian.rm.jpo.core.version.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.ExpressionUtils;
import com.atlassian.rm.jpo.core.common.sql.UniqueInserter;
import com.atlassian.rm.jpo.core.common.sql.Upserter;
import com.atlassian.rm.jpo.core.version.VersionEnrichmentPersistence;
import com.atlassian.rm.jpo.core.version.data.DefaultVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.VersionEnrichmentModifyData;
import com.atlassian.rm.jpo.core.version.schema.QVersionEnrichment;
import com.atlassian.rm.jpo.core.version.schema.QVersionEnrichmentFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDsl based implementation of
 * {@link com.atlassian.rm.jpo.core.version.VersionEnrichmentPersistence}
 */
@Component ("com.atlassian.rm.jpo.core.version.sql.QueryDslVersionEnrichmentPersistence")
public class QueryDslVersionEnrichmentPersistence implements VersionEnrichmentPersistence
{
    private static final String ALIAS = "versionEnrichment";

    /**
     * Max number of "in" parameters that can be used in WHERE
     */
    private static final int MAX_PARAM_LIMIT = 2000;

    private final UniqueInserter uniqueInserter;
    private final Upserter upserter;
    private final QVersionEnrichmentFactory versionEnrichmentFactory;
    private final DatabaseProvider databaseProvider;

    @Autowired
    public QueryDslVersionEnrichmentPersistence(
            final DatabaseProvider databaseProvider,
            final QVersionEnrichmentFactory versionEnrichmentFactory,
            final UniqueInserter uniqueInserter,
            final Upserter upserter
    )
    {
        this.databaseProvider = databaseProvider;
        this.versionEnrichmentFactory = versionEnrichmentFactory;
        this.uniqueInserter = uniqueInserter;
        this.upserter = upserter;
    }

    // An empty collection returns an empty map without touching the database. The ids are copied
    // into an ArrayList because Lists.partition needs a List. Duplicate requested ids collapse to
    // one map entry.
    @Override
    public Map<Long, VersionEnrichment> getVersionEnrichments(final Collection<Long> versionIds) throws Exception
    {
        if (versionIds.isEmpty())
        {
            return Collections.emptyMap();
        }
        return databaseProvider.run(connection -> {
            QVersionEnrichment schema = versionEnrichmentFactory.table(ALIAS);
            List<Tuple> resultTuples = fetchTuples(schema, connection, new ArrayList<>(versionIds));

            if (resultTuples == null)
            {
                return Collections.emptyMap();
            }

            return tuplesToVersionEnrichmentMap(resultTuples);
        });
    }

    // Runs one query per chunk and appends the results in chunk order. For example, 4500 ids give
    // chunks of 2000, 2000 and 500, so three queries run. An empty id list runs no query and
    // returns an empty list.
    private List<Tuple> fetchTuples(
            final QVersionEnrichment schema,
            final ConnectionAdapter connection,
            final List<Long> ids
    )
    {
        List<Tuple> result = new ArrayList<>();
        List<List<Long>> partitionList = Lists.partition(ids, MAX_PARAM_LIMIT);
        for (List<Long> chunkList : partitionList)
        {
            List<Tuple> tuples = connection
                    .query()
                    .select(schema.getAllColumns())
                    .from(schema)
                    .where(ExpressionUtils.in(schema.versionId(), chunkList))
                    .fetch();
            result.addAll(tuples);
        }
        return result;
    }

    // Opens a connection through the provider and delegates to the overload below.
    @Override
    public void upsertEnrichment(final long versionId, final VersionEnrichmentModifyData versionEnrichment) throws Exception
    {
        databaseProvider.run(connection -> { upsertEnrichment(connection, versionId, versionEnrichment); });
    }

    // If no property is defined, nothing is written, not even a row with only the version id.
    // Otherwise the clause always sets versionId and sets delta only when it is defined. A defined
    // but empty delta writes null, which clears the stored value, while an undefined delta leaves
    // it unchanged on update. Failures are wrapped with the version id in the message.
    @Override
    public void upsertEnrichment(final ConnectionAdapter connection, final long versionId, final VersionEnrichmentModifyData versionEnrichment) throws PersistenceException
    {
        if (versionEnrichment.hasDefinedProperties())
        {
            try
            {
                QVersionEnrichment table = versionEnrichmentFactory.table(ALIAS);
                upserter.upsert(connection, table, table.versionId(), versionId, clause -> {
                    clause.set(table.versionId(), versionId);

                    if (versionEnrichment.getDelta().isDefined())
                    {
                        clause.set(table.delta(), versionEnrichment.getDelta().getValue().orElse(null));
                    }
                });
            }
            catch (Exception e)
            {
                throw new PersistenceException(String.format("Error upserting enrichment information for version %d", versionId), e);
            }
        }
    }

    // Builds the result map by version id, turning a null delta into an empty Optional. If a
    // version id appears in more than one row, the last row wins.
    private Map<Long, VersionEnrichment> tuplesToVersionEnrichmentMap(final List<Tuple> resultTuples)
    {
        QVersionEnrichment schema = versionEnrichmentFactory.table(ALIAS);
        Map<Long, VersionEnrichment> versionEnrichments = new HashMap<>();
        for (Tuple tuple : resultTuples)
        {
            versionEnrichments.put(
                    tuple.get(schema.versionId()),
                    new DefaultVersionEnrichment(
                            Optional.ofNullable(tuple.get(schema.delta()))
                    )
            );
        }
        return versionEnrichments;
    }
}
