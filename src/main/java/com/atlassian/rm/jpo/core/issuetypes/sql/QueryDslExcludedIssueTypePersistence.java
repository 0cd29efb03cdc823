/*
 * Stores and reads the issue type ids excluded from a plan, as one row per plan and issue type
 * pair in a QueryDSL table built under a fixed alias. The add and set methods run on a connection
 * the caller passes in, while the read opens its own through DatabaseProvider.run. Setting a
 * plan's ids deletes all its rows and then reuses addExcludedIssueTypes on the same connection.
 * Deletes by id are forwarded to a separate delete persistence, and QueryException from writes is
 * wrapped in PersistenceException.
 */
package com.atlassian.rm.jpo.core.issuetypes.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.issuetypes.ExcludedIssueTypePersistence;
import com.atlassian.rm.jpo.core.issuetypes.schema.QExcludedIssueType;
import com.atlassian.rm.jpo.core.issuetypes.schema.QExcludedIssueTypeFactory;
import com.querydsl.core.QueryException;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.issuetypes.sql.QueryDslExcludedIssueTypePersistence")
public class QueryDslExcludedIssueTypePersistence implements ExcludedIssueTypePersistence
{
    private final static String ALIAS = "excludedIssueType";

    private final QExcludedIssueTypeFactory excludedIssueTypeSchemaFactory;
    private final ExcludedIssueTypeDeletePersistence deletePersistence;
    private final DatabaseProvider databaseProvider;


    @Autowired
    QueryDslExcludedIssueTypePersistence(DatabaseProvider databaseProvider,
            QExcludedIssueTypeFactory excludedIssueTypeSchemaFactory,
            ExcludedIssueTypeDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.excludedIssueTypeSchemaFactory = excludedIssueTypeSchemaFactory;
        this.deletePersistence = deletePersistence;
    }

    @Override
    public void addExcludedIssueTypes(Iterable<Long> excludedIssueTypes, long planId,
            ConnectionAdapter connection) throws Exception
    {
        QExcludedIssueType schema = excludedIssueTypeSchemaFactory.table(ALIAS);
        // Each id gets its own insert, so an empty iterable writes nothing; if one insert fails,
        // the inserts before it have already run on the connection.
        for (Long id : excludedIssueTypes)
        {
            SQLInsertClause insert = connection.query().insert(schema)
                    .set(schema.plan(), planId)
                    .set(schema.issueType(), id);
            try
            {
                // The generated key is requested as a long but not used.
                databaseProvider.executeWithKey(connection, insert, long.class);
            }
            catch (QueryException e)
            {
                throw new PersistenceException(e);
            }
        }
    }

    @Override
    public void setExcludedIssueTypes(Collection<Long> excludedIssueTypes, long planId,
            ConnectionAdapter connection) throws Exception
    {
        QExcludedIssueType schema = excludedIssueTypeSchemaFactory.table(ALIAS);
        try
        {
            connection.query().delete(schema)
                    .where(schema.plan().eq(planId))
                    .execute();
        }
        catch (QueryException ex)
        {
            throw new PersistenceException(ex);
        }
        // Runs only after the delete, so the plan is left with just the given ids: stored {1, 2}
        // with new {2, 3} deletes both rows, then inserts 2 and 3.
        addExcludedIssueTypes(excludedIssueTypes, planId, connection);
    }

    @Override
    public Set<Long> getExcludedIssueTypesForPlan(long id) throws Exception
    {
        List<Long> excludedIssueTypes = databaseProvider.run(connection ->
        {
            QExcludedIssueType schema = excludedIssueTypeSchemaFactory.table(ALIAS);
            return connection.query().select(schema.issueType())
                    .from(schema)
                    .where(schema.plan().eq(id)).fetch();
        });
        // Copying into a HashSet drops duplicate rows and any order; a plan with no rows gives an
        // empty set.
        return new HashSet<>(excludedIssueTypes);
    }

    @Override
    public boolean delete(long id) throws Exception
    {
        return deletePersistence.delete(id);
    }

    @Override
    public boolean delete(long id, ConnectionAdapter connectionAdapter) throws Exception
    {
        return deletePersistence.delete(id, connectionAdapter);
    }
}
