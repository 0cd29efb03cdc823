/*
 * Persists links between plans and versions, each row holding plan id, version id, an optional
 * cross-project version id and a combined key string built from plan and version. Every read goes
 * through getGenericWhere, which takes a function that builds the WHERE predicate and maps the
 * rows to DefaultPlanVersion; the public reads differ only in that predicate. Insert and upsert
 * both fill the combined key from the same helper, and upsert matches on that column, so an upsert
 * for a plan/version pair finds the row an earlier insert or upsert wrote. Deletes by plan or
 * version first select the matching rows, then remove each one by id through the delete
 * persistence.
 */
package com.atlassian.rm.jpo.core.version.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.common.sql.Upserter;
import com.atlassian.rm.jpo.core.version.PlanVersionPersistence;
import com.atlassian.rm.jpo.core.version.data.DefaultPlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.DefaultPlanVersion;
import com.atlassian.rm.jpo.core.version.data.PlanLevelVersionEnrichment;
import com.atlassian.rm.jpo.core.version.data.PlanVersion;
import com.atlassian.rm.jpo.core.version.schema.QPlanVersion;
import com.atlassian.rm.jpo.core.version.schema.QPlanVersionFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;
import com.querydsl.sql.dml.SQLInsertClause;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDSL Based Implementation of the {@link com.atlassian.rm.jpo.core.version.PlanVersionPersistence}.
 */
@Component ("com.atlassian.rm.jpo.core.version.sql.QueryDslPlanVersionPersistence")
class QueryDslPlanVersionPersistence implements PlanVersionPersistence
{
    private static final String ALIAS = "planversion";
    // Format for the combined key; plan 7 with version 42 gives "p7:v42".
    private static final String COMBINED_PATTERN = "p%s:v%s";

    private final DatabaseProvider databaseProvider;
    private final QPlanVersionFactory planVersionFactory;
    private final PlanVersionDeletePersistence deletePersistence;
    private final Upserter upserter;

    @Autowired
    public QueryDslPlanVersionPersistence(
            final DatabaseProvider databaseProvider,
            final QPlanVersionFactory planVersionFactory,
            final PlanVersionDeletePersistence deletePersistence,
            final Upserter upserter
    )
    {
        this.databaseProvider = databaseProvider;
        this.planVersionFactory = planVersionFactory;
        this.deletePersistence = deletePersistence;
        this.upserter = upserter;
    }

    // Inserts a new row and returns its generated id. Any exception is wrapped in
    // PersistenceException with the cause kept, including one thrown while building the clause.
    // The cross-project id is a primitive here, so this path always writes a value, while upsert
    // can write null.
    @Override
    public long addPlanVersion(
            final ConnectionAdapter connection,
            final long planId,
            final long versionId,
            final long xProjectVersionId
    )
            throws PersistenceException
    {
        try
        {
            QPlanVersion planVersion = planVersionFactory.table(ALIAS);
            SQLInsertClause insert = connection
                    .query()
                    .insert(planVersion)
                    .set(planVersion.plan(), planId)
                    .set(planVersion.version(), versionId)
                    .set(planVersion.xProjectVersion(), xProjectVersionId)
                    .set(planVersion.combinedKey(), combinedKey(planId, versionId));
            return databaseProvider.executeWithKey(connection, insert, long.class);
        }
        catch (Exception e)
        {
            throw new PersistenceException("could not add plan version.", e);
        }
    }

    // Opens a connection through the provider, loads the plan's rows and keys them by version id.
    @Override
    public Map<Long, PlanLevelVersionEnrichment> getByPlanId(final long planId) throws Exception
    {
        return databaseProvider.run(connection -> groupByVersionId(getByPlanId(connection, planId)));
    }

    // Keys rows by version id only, so if one version is linked to two of the plans, only the row
    // put last survives.
    @Override
    public Map<Long, PlanLevelVersionEnrichment> getByPlanIds(final Collection<Long> planIds) throws Exception
    {
        return databaseProvider.run(connection -> groupByVersionId(getByPlanIds(connection, planIds)));
    }

    // Maps version id to an enrichment holding the cross-project version id. A later row with the
    // same version id overwrites an earlier one.
    private Map<Long, PlanLevelVersionEnrichment> groupByVersionId(Collection<PlanVersion> planVersions)
    {
        Map<Long, PlanLevelVersionEnrichment> planLevelVersionEnrichments = new HashMap<>();
        for (PlanVersion planVersion : planVersions)
        {
            planLevelVersionEnrichments.put(
                    planVersion.getVersionId(),
                    new DefaultPlanLevelVersionEnrichment(planVersion.getXProjectVersionId())
            );
        }
        return planLevelVersionEnrichments;
    }

    @Override
    public Collection<PlanVersion> getByPlanId(
            final ConnectionAdapter connectionAdapter,
            final long planId
    )
    {
        return getGenericWhere(
                connectionAdapter, input -> input.plan().eq(planId)
        );
    }

    @Override
    public Collection<PlanVersion> getByPlanIds(
            final ConnectionAdapter connectionAdapter,
            final Collection<Long> planIds
    )
    {
        return getGenericWhere(
                connectionAdapter, input -> input.plan().in(planIds)
        );
    }

    // Selects id, plan, version and cross-project version using the predicate the function builds
    // on the aliased table. The cross-project column is wrapped with Optional.ofNullable because
    // upsert can store null there. No matching rows gives an empty list.
    @SuppressWarnings ("OverlyLongLambda")
    private Collection<PlanVersion> getGenericWhere(
            final ConnectionAdapter connection,
            final Function<QPlanVersion, Predicate> whereFunction
    )
    {
        QPlanVersion planVersion = planVersionFactory.table(ALIAS);
        List<Tuple> tuples = connection
                .query()
                .select(planVersion.id(), planVersion.plan(), planVersion.version(), planVersion.xProjectVersion())
                .from(planVersion)
                .where(whereFunction.apply(planVersion))
                .fetch();
        return tuples
                .stream()
                .map(tuple -> new DefaultPlanVersion(
                        tuple.get(planVersion.id()),
                        tuple.get(planVersion.plan()),
                        tuple.get(planVersion.version()),
                        Optional.ofNullable(tuple.get(planVersion.xProjectVersion()))
                ))
                .collect(Collectors.toList());
    }

    // Matches on both plan and cross-project version, so rows whose cross-project column is null
    // never match.
    @Override
    public Collection<PlanVersion> get(
            final ConnectionAdapter connectionAdapter,
            final long planId,
            final long xProjectVersionId
    ) throws PersistenceException
    {
        return getGenericWhere(
                connectionAdapter,
                input -> input.plan().eq(planId).and(input.xProjectVersion().eq(xProjectVersionId))
        );
    }

    // Upserts on the combined key. The clause sets all four columns, so an update overwrites the
    // cross-project version and stores null when the enrichment's Optional is empty. A
    // SQLException from the upserter is wrapped in PersistenceException.
    @Override
    public void upsert(
            final ConnectionAdapter connection,
            final long planId,
            final long jiraVersionId,
            final DefaultPlanLevelVersionEnrichment defaultPlanLevelVersionEnrichment
    )
            throws PersistenceException
    {
        QPlanVersion planVersion = planVersionFactory.table(ALIAS);
        try
        {
            upserter.upsert(
                    connection,
                    planVersion,
                    planVersion.combinedKey(),
                    combinedKey(planId, jiraVersionId),
                    clause ->
                            clause
                                    .set(planVersion.xProjectVersion(),
                                            defaultPlanLevelVersionEnrichment.getXProjectVersionId().orElse(null)
                                    )
                                    .set(planVersion.plan(), planId)
                                    .set(planVersion.version(), jiraVersionId)
                                    .set(planVersion.combinedKey(), combinedKey(planId, jiraVersionId))
            );
        }
        catch (SQLException e)
        {
            throw new PersistenceException("exception in upserter method.", e);
        }
    }

    // Removes the version's links across all plans. It selects the matching rows, then deletes
    // each by id on the same connection. The boolean each delete returns is ignored.
    @Override
    public void deleteByVersionId(final long versionId, final ConnectionAdapter connection) throws Exception
    {
        Collection<PlanVersion> planVersions = getGenericWhere(
                connection, input -> input.version().eq(versionId)
        );
        for (PlanVersion planVersion : planVersions)
        {
            deletePersistence.delete(planVersion.getId(), connection);
        }
    }

    // Does the same as deleteByVersionId but limited to one plan. Each matching row is deleted by
    // id, and a failure partway leaves later rows in place.
    @Override
    public void delete(final long planId, final long versionId, final ConnectionAdapter connection)
            throws Exception
    {
        Collection<PlanVersion> planVersions = getGenericWhere(
                connection,
                input -> input.version().eq(versionId).and(input.plan().eq(planId))
        );
        for (PlanVersion planVersion : planVersions)
        {
            deletePersistence.delete(planVersion.getId(), connection);
        }
    }

    @Override
    public boolean delete(final long id) throws Exception
    {
        return deletePersistence.delete(id);
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }

    // Must produce the same string on insert and upsert, because upsert matches existing rows on
    // this value.
    private String combinedKey(long planId, long versionId)
    {
        return String.format(COMBINED_PATTERN, planId, versionId);
    }
}
