/*
 * Stores and reads the version ids excluded from a plan, one row per plan/version pair, in a table
 * built under the alias "excludedVersion". The write methods use the connection the caller passes
 * in. The read methods open their own connection through the database provider's run call.
 * Replacing a plan's exclusions deletes all of that plan's rows and then re-inserts through the
 * same path that adding uses, so both steps run on one connection in that order. Deletion by row
 * id is handed to a separate delete persistence.
 */
package com.atlassian.rm.jpo.core.version.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.version.ExcludedVersionPersistence;
import com.atlassian.rm.jpo.core.version.schema.QExcludedVersion;
import com.atlassian.rm.jpo.core.version.schema.QExcludedVersionFactory;
import com.querydsl.core.QueryException;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLDeleteClause;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDslExcludedVersionPersistence is an implementation of {@link ExcludedVersionPersistence} for excluded versions
 */
@Component ("com.atlassian.rm.jpo.core.version.sql.QueryDslExcludedVersionPersistence")
public class QueryDslExcludedVersionPersistence implements ExcludedVersionPersistence
{
    // Alias under which every method in this class builds its table expression.
    private static final String ALIAS = "excludedVersion";

    // Both delete overloads pass straight to this object.
    private final ExcludedVersionDeletePersistence deletePersistence;
    private final QExcludedVersionFactory excludedVersionSchemaFactory;
    private final DatabaseProvider databaseProvider;

    @Autowired
    QueryDslExcludedVersionPersistence(
            final DatabaseProvider databaseProvider,
            QExcludedVersionFactory excludedVersionSchemaFactory,
            ExcludedVersionDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.excludedVersionSchemaFactory = excludedVersionSchemaFactory;
        this.deletePersistence = deletePersistence;
    }

    // Issues a separate insert statement for each id. An empty iterable inserts nothing, and
    // duplicate ids are not filtered here. A QueryException on any row is wrapped in
    // PersistenceException and stops the loop, so rows inserted before it stay on the connection.
    @Override
    public void addExcludedVersions(Iterable<Long> excludedVersions, long planId, ConnectionAdapter connection)
            throws Exception
    {
        QExcludedVersion schema = excludedVersionSchemaFactory.table(ALIAS);

        for (Long id : excludedVersions)
        {
            SQLInsertClause insert = connection.query().insert(schema).set(schema.plan(), planId)
                    .set(schema.version(), id);

            try
            {
                // The generated key is requested as a long but not used; the call is only run for
                // its insert.
                databaseProvider.executeWithKey(connection, insert, long.class);
            }
            catch (QueryException e)
            {
                throw new PersistenceException(e);
            }
        }
    }
    
    // Replaces the plan's exclusions in two steps: delete every row for the plan, then add the
    // given ids. If the delete fails, nothing is added. If an insert fails partway, the plan keeps
    // only part of the new set unless the caller rolls the connection back. An empty collection
    // simply clears the plan.
    @Override
    public void setExcludedVersions(ConnectionAdapter connection, long planId, Collection<Long> excludedVersions) throws Exception
    {
        QExcludedVersion schema = excludedVersionSchemaFactory.table(ALIAS);
        SQLDeleteClause deleteClause = connection.query().delete(schema).where(schema.plan().eq(planId));
        try
        {
            deleteClause.execute();
        }
        catch (QueryException ex)
        {
            throw new PersistenceException(ex);
        }
        
        addExcludedVersions(excludedVersions, planId, connection);
    }

    // Runs on its own connection from the provider. No ordering is applied, so the list comes back
    // in whatever order the database returns.
    @Override
    public List<Long> getExcludedVersionsForPlan(long id) throws Exception
    {
        return databaseProvider.run(connection -> {
            QExcludedVersion schema = excludedVersionSchemaFactory.table(ALIAS);
            return connection.query()
                    .select(schema.version())
                    .from(schema)
                    .where(schema.plan().eq(id))
                    .fetch();
        });
    }

    // Uses the same query with IN over many plans. The result is flat, so a version excluded from
    // two plans appears twice and its plan is lost; use getExcludedVersionsByPlans when the plan
    // matters.
    @Override
    public List<Long> getExcludedVersionsForPlans(Collection<Long> planIds) throws Exception
    {
        return databaseProvider.run(connection -> {
            QExcludedVersion schema = excludedVersionSchemaFactory.table(ALIAS);
            return connection.query()
                    .select(schema.version())
                    .from(schema)
                    .where(schema.plan().in(planIds))
                    .fetch();
        });
    }

    // Groups version ids by plan. For example, rows (plan 1, v10), (plan 1, v11) and (plan 2, v10)
    // give {1=[10, 11], 2=[10]}. Plans with no rows are left out of the map rather than mapped to
    // an empty set.
    @Override
    public Map<Long, Set<Long>> getExcludedVersionsByPlans(Set<Long> plans) throws Exception
    {
        return databaseProvider.run(connection -> {
            QExcludedVersion schema = excludedVersionSchemaFactory.table(ALIAS);
            List<Tuple> excludedVersions = connection.query()
                    .select(schema.version(), schema.plan())
                    .from(schema)
                    .where(schema.plan().in(plans))
                    .fetch();

            // A null fetch result is treated the same as no rows.
            if (excludedVersions == null)
            {
                return new HashMap<>();
            }

            Map<Long, Set<Long>> results = new HashMap<>();
            for (Tuple tuple : excludedVersions) {
                Long planId = tuple.get(schema.plan());
                Long versionId = tuple.get(schema.version());
                results.computeIfAbsent(planId, k -> new HashSet<>()).add(versionId);
            }
              
            return results;
        });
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
}
