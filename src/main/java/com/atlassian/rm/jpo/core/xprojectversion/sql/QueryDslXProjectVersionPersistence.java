/*
 * Stores and reads cross-project version rows (plan, id, optional title) through QueryDSL SQL
 * queries against one aliased table. Methods with a ConnectionAdapter parameter run on the
 * caller's connection, so the caller owns the transaction; get(long) instead runs inside
 * databaseProvider.run. Every read maps tuples into DefaultXProjectVersion the same way, and the
 * list reads order by id ascending. Deletes are handed to XProjectVersionDeletePersistence.
 * Failures in create, update and the list reads are rethrown as PersistenceException carrying the
 * cause's message.
 */
package com.atlassian.rm.jpo.core.xprojectversion.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.xprojectversion.XProjectVersionPersistence;
import com.atlassian.rm.jpo.core.xprojectversion.data.DefaultXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.data.XProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.schema.QXProjectVersionFactory;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLInsertClause;
import com.querydsl.sql.dml.SQLUpdateClause;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.xprojectversion.sql.QueryDslXProjectVersionPersistence")
public class QueryDslXProjectVersionPersistence implements XProjectVersionPersistence
{
    /**
     * Alias given to every table reference built from the factory, so all queries here name the
     * table the same way.
     */
    private final static String ALIAS = "crossProjectVersions";
    private final QXProjectVersionFactory xProjectVersionFactory;
    private final XProjectVersionDeletePersistence deletePersistence;
    private final DatabaseProvider databaseProvider;

    @Autowired
    public QueryDslXProjectVersionPersistence(
            DatabaseProvider databaseProvider,
            QXProjectVersionFactory xProjectVersionFactor,
            XProjectVersionDeletePersistence deletePersistence
    )
    {
        this.databaseProvider = databaseProvider;
        this.xProjectVersionFactory = xProjectVersionFactor;
        this.deletePersistence = deletePersistence;
    }

    @Override
    public long create(long planId, String title, ConnectionAdapter connection) throws PersistenceException
    {
        try
        {
            // Only title and plan are set; the id is left for the insert to generate.
            QXProjectVersion xProjectVersion = xProjectVersionFactory.table(ALIAS);
            SQLInsertClause insert = connection.query()
                    .insert(xProjectVersion)
                    .set(xProjectVersion.title(), title)
                    .set(xProjectVersion.plan(), planId);

            // executeWithKey runs the insert and returns the generated key as a long, which
            // becomes the new version's id.
            return databaseProvider.executeWithKey(connection, insert, long.class);
        }
        catch (Exception e)
        {
            // Any failure, including one while building the clause, is rethrown as
            // PersistenceException with the original exception as its cause.
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    @Override
    public boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception
    {
        // Both delete overloads delegate entirely: this one runs on the caller's connection, the
        // other takes no connection.
        return deletePersistence.delete(id, connectionAdapter);
    }

    @Override
    public boolean delete(long id) throws Exception
    {
        return deletePersistence.delete(id);
    }

    @Override
    public List<XProjectVersion> get(ConnectionAdapter connectionAdapter, Collection<Long> ids) throws PersistenceException
    {
        List<XProjectVersion> xProjectVersions = new ArrayList<>();
        try
        {
            QXProjectVersion table = xProjectVersionFactory.table(ALIAS);
            // Filters on the id column. Ids with no row are simply absent from the result, and
            // rows come back sorted by id ascending, not in the order of ids.
            List<Tuple> result = connectionAdapter.query()
                    .select(table.plan(), table.id(), table.title())
                    .from(table)
                    .where(table.id().in(ids))
                    .orderBy(table.id().asc())
                    .fetch();
            for (Tuple tuple : result)
            {
                // plan and id are taken as read, while a null title column becomes
                // Optional.empty().
                XProjectVersion xProjectVersion = new DefaultXProjectVersion(
                        tuple.get(table.plan()),
                        tuple.get(table.id()),
                        Optional.ofNullable(tuple.get(table.title()))
                );
                xProjectVersions.add(xProjectVersion);
            }
            return xProjectVersions;
        }
        catch (Exception e)
        {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    @Override
    public List<XProjectVersion> getAll(ConnectionAdapter connectionAdapter, Set<Long> planIds) throws PersistenceException
    {
        List<XProjectVersion> xProjectVersions = new ArrayList<>();
        try
        {
            QXProjectVersion table = xProjectVersionFactory.table(ALIAS);
            // Uses the same mapping as get but filters on the plan column, so all requested plans
            // come back in one list ordered only by id. For example, planIds {3, 5} returns rows
            // of both plans interleaved by id.
            List<Tuple> result = connectionAdapter.query()
                    .select(table.plan(), table.id(), table.title())
                    .from(table)
                    .where(table.plan().in(planIds))
                    .orderBy(table.id().asc())
                    .fetch();
            for (Tuple tuple : result)
            {
                XProjectVersion xProjectVersion = new DefaultXProjectVersion(
                        tuple.get(table.plan()),
                        tuple.get(table.id()),
                        Optional.ofNullable(tuple.get(table.title()))
                );
                xProjectVersions.add(xProjectVersion);
            }
            return xProjectVersions;
        }
        catch (Exception e)
        {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    @Override
    public List<XProjectVersion> getAll(ConnectionAdapter connectionAdapter, long planId)
            throws PersistenceException
    {
        // Wraps the single plan id in a one-element set (for example, 7 becomes {7}) and reuses
        // the set query.
        return getAll(connectionAdapter, new HashSet<>(Arrays.asList(planId)));

    }

    @Override
    public void update(long id, String title, ConnectionAdapter connection) throws PersistenceException
    {
        try
        {
            QXProjectVersion xProjectVersion = xProjectVersionFactory.table(ALIAS);
            // Only the title column is changed; plan and id are left as they are.
            SQLUpdateClause update = connection.query()
                    .update(xProjectVersion)
                    .set(xProjectVersion.title(), title)
                    .where(xProjectVersion.id().eq(id));
            // The affected-row count from execute is discarded, so an id with no row finishes
            // without error.
            update.execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(e.getMessage(), e);
        }
    }

    @Override
    public Optional<XProjectVersion> get(long id) throws Exception
    {
        // Exceptions from this lookup propagate as thrown rather than being wrapped in
        // PersistenceException.
        return databaseProvider.run(connection ->
        {
            QXProjectVersion table = xProjectVersionFactory.table(ALIAS);
            // In QueryDSL, fetchOne returns null when no row matches and throws if more than one
            // row does.
            Tuple result = connection.query()
                    .select(table.plan(), table.id(), table.title())
                    .from(table)
                    .where(table.id().eq(id))
                    .fetchOne();
            // A missing row maps to an empty Optional rather than a partially filled object.
            if (result == null)
            {
                return Optional.empty();
            }
            else
            {
                return Optional.of(new DefaultXProjectVersion(
                        result.get(table.plan()),
                        result.get(table.id()),
                        Optional.ofNullable(result.get(table.title()))
                ));
            }
        });
    }
}
