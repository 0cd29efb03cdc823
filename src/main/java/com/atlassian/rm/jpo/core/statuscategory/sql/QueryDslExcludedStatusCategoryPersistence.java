/*
 * Stores, for each plan, the set of status category ids it excludes, as one row per plan and
 * category in a QueryDsl table addressed under a fixed alias. Writes run on a connection supplied
 * by the caller, while the read opens its own connection through DatabaseProvider.run. QueryDsl
 * failures during writes are rethrown as PersistenceException. Replacing a plan's set means
 * deleting its rows and then inserting the new ones on the same connection. Deletion by id is
 * handed to ExcludedStatusCategoryDeletePersistence.
 */
package com.atlassian.rm.jpo.core.statuscategory.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.statuscategory.ExcludedStatusCategoryPersistence;
import com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategory;
import com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategoryFactory;
import com.querydsl.core.QueryException;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDsl based implementation of {@link ExcludedStatusCategoryPersistence}. See documentation there
 */
@Component ("com.atlassian.rm.jpo.core.statuscategory.sql.QueryDslExcludedStatusCategoryPersistence")
public class QueryDslExcludedStatusCategoryPersistence implements ExcludedStatusCategoryPersistence
{
    // Alias under which the table is obtained from the schema factory in every query here.
    private static final String ALIAS = "excludedStatusCategory";
    private final ExcludedStatusCategoryDeletePersistence deletePersistence;
    private final QExcludedStatusCategoryFactory excludedStatusCategorySchemaFactory;
    private final DatabaseProvider databaseProvider;

    @Autowired
    QueryDslExcludedStatusCategoryPersistence(final DatabaseProvider databaseProvider, final QExcludedStatusCategoryFactory excludedStatusCategorySchemaFactory,
                                              final ExcludedStatusCategoryDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.excludedStatusCategorySchemaFactory = excludedStatusCategorySchemaFactory;
        this.deletePersistence = deletePersistence;
    }

    @Override
    public void addExcludedStatusCategories(final Iterable<Long> excludedStatusCategories, final long planId, final ConnectionAdapter connection)
        throws Exception
    {
        // One schema instance serves every insert in the loop. Each id gets its own INSERT, so an
        // empty iterable writes nothing and a repeated id is inserted again.
        final QExcludedStatusCategory schema = excludedStatusCategorySchemaFactory.table(ALIAS);
        for (final Long id : excludedStatusCategories)
        {
            final SQLInsertClause insert = connection.query().insert(schema).set(schema.plan(), planId).set(schema.statusCategory(), id);
            try
            {
                // The generated key returned here is not used; the call only runs the insert.
                databaseProvider.executeWithKey(connection, insert, long.class);
            }
            catch (final QueryException e)
            {
                throw new PersistenceException(e);
            }
        }
    }

    @Override
    public void setExcludedStatusCategories(final Collection<Long> excludedStatusCategories, final long planId, final ConnectionAdapter connection)
        throws Exception
    {
        final QExcludedStatusCategory schema = excludedStatusCategorySchemaFactory.table(ALIAS);

        try
        {
            // Clearing first makes this a replacement: setting [3, 5] for plan 7 removes every
            // plan 7 row, then inserts (7, 3) and (7, 5). If the delete fails, no insert is
            // attempted.
            connection.query().delete(schema).where(schema.plan().eq(planId)).execute();
        }
        catch (QueryException ex)
        {
            throw new PersistenceException(ex);
        }
        addExcludedStatusCategories(excludedStatusCategories, planId, connection);
    }

    @Override
    public Set<Long> getExcludedStatusCategoriesForPlan(final long id) throws Exception
    {
        List<Long> excludedStatusCategories = databaseProvider.run(connection ->
        {
            final QExcludedStatusCategory schema = excludedStatusCategorySchemaFactory.table(ALIAS);
            return connection.query()
                             .select(schema.statusCategory())
                             .from(schema)
                             .where(schema.plan().eq(id))
                             .fetch();
        });
        // Copying into a HashSet drops duplicate rows, so fetched values [3, 3, 5] become {3, 5},
        // and no rows gives an empty set.
        return new HashSet<>(excludedStatusCategories);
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
