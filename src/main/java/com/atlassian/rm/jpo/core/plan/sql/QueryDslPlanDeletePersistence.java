/*
 * Deletes plans either on a connection taken from the DatabaseProvider or on the caller's
 * connection, and checks first that the plan row exists. At each call it fetches the cascading
 * delete persistences lazily through an ObjectProvider and runs them in Spring's order against the
 * plan id. Only after that does it remove the PLAN row itself.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.PlanDeletePersistence;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes a plan with everything stored for it. Every table whose rows belong to a plan refers to
 * it with a foreign key column to {@link QPlan} and has a {@link CascadingDeletePersistence}; each
 * of them first deletes the plan's rows (and what depends on those), then the plan row goes.
 * Plans belong to no parent table, so a cascade from elsewhere deletes none.
 */
@Component ("com.atlassian.rm.jpo.core.plan.sql.QueryDslPlanDeletePersistence")
public class QueryDslPlanDeletePersistence implements PlanDeletePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QPlanFactory planFactory;

    // Looked up when a plan is deleted: the persistences of the plan's tables need plan beans
    // themselves.
    private final ObjectProvider<CascadingDeletePersistence> deletePersistences;

    @Autowired
    public QueryDslPlanDeletePersistence(final DatabaseProvider databaseProvider, final QPlanFactory planFactory,
                                         final ObjectProvider<CascadingDeletePersistence> deletePersistences)
    {
        this.databaseProvider = databaseProvider;
        this.planFactory = planFactory;
        this.deletePersistences = deletePersistences;
    }

    @Override
    public boolean delete(final long id) throws Exception
    {
        // Wraps the two-argument form so that the existence check, the child deletes and the plan
        // delete all share one connection from the provider.
        return databaseProvider.run(connection -> delete(id, connection));
    }

    @Override
    public boolean delete(final long id, final ConnectionAdapter connection) throws Exception
    {
        final QPlan plan = planFactory.table();
        // A missing plan returns false before any child persistence is called, so deleting an
        // unknown id changes nothing.
        if (connection.query().select(plan.id()).from(plan).where(plan.id().eq(id)).fetchFirst() == null)
        {
            return false;
        }
        // The filter drops this bean if the stream includes it, so the loop never calls its own
        // deleteOnForeignKey.
        final List<CascadingDeletePersistence> children = deletePersistences.orderedStream()
                .filter(persistence -> persistence != this)
                .collect(Collectors.toList());
        for (CascadingDeletePersistence child : children)
        {
            // Each child removes the rows that reference this plan id through a foreign key to
            // QPlan, before the plan row they point to is removed.
            child.deleteOnForeignKey(id, QPlan.class, connection);
        }
        // Returns true only when the delete removed at least one row; if the row has already gone
        // since the check, the result is false.
        return connection.query().delete(plan).where(plan.id().eq(id)).execute() > 0;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity,
                                   final ConnectionAdapter connection)
    {
        return 0;
    }
}
