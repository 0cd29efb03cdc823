/*
 * Reads, inserts, updates and deletes planned capacity rows with QueryDSL on a caller's
 * connection. Both reads go through the private read helper, which selects seven columns, orders
 * by id and maps each tuple to a PlannedCapacity, turning a NULL capacity into 0. The
 * connectionless getForPlan gets a connection from the DatabaseProvider and delegates to the
 * connection form. Every failure is rethrown as a PersistenceException whose message names the
 * plan or row involved. Updates change a row by its id, but delete removes every row of a plan.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plannedcapacity.PlannedCapacityPersistence;
import com.atlassian.rm.jpo.core.plannedcapacity.data.PlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.schema.QPlannedCapacity;
import com.atlassian.rm.jpo.core.plannedcapacity.schema.QPlannedCapacityFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plannedcapacity.sql.QueryDslPlannedCapacityPersistence")
class QueryDslPlannedCapacityPersistence extends BaseCascadingDeletePersistence<QPlannedCapacity>
        implements PlannedCapacityPersistence
{
    /**
     * Kept as well as passed to super, because this class runs its own queries and uses
     * executeWithKey to get generated ids back from inserts.
     */
    private final DatabaseProvider databaseProvider;

    private final QPlannedCapacityFactory plannedCapacities;

    @Autowired
    QueryDslPlannedCapacityPersistence(final DatabaseProvider databaseProvider,
                                       final QPlannedCapacityFactory plannedCapacities)
    {
        super(databaseProvider, plannedCapacities, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.plannedCapacities = plannedCapacities;
    }

    @Override
    public List<PlannedCapacity> getForPlan(final long planId) throws Exception
    {
        // Runs the connection form inside databaseProvider.run. Its broad Exception comes from run
        // and is not narrowed to PersistenceException, unlike the connection form.
        return databaseProvider.run(connection -> getForPlan(connection, planId));
    }

    @Override
    public List<PlannedCapacity> getForPlan(final ConnectionAdapter connection, final long planId)
            throws PersistenceException
    {
        // The predicate is built from the same handle that read selects from, so the filter and
        // the FROM clause use one alias.
        final QPlannedCapacity table = plannedCapacities.table();
        // Rows come back in ascending id order, and a plan with no rows gives an empty list, not
        // an error.
        return read(connection, table, table.plan().eq(planId));
    }

    @Override
    public Optional<PlannedCapacity> get(final ConnectionAdapter connection, final long id) throws PersistenceException
    {
        final QPlannedCapacity table = plannedCapacities.table();
        // Filters on the row id, so the list is expected to hold at most one row. get(0) is called
        // only when the list is not empty, so an unknown id gives Optional.empty().
        final List<PlannedCapacity> result = read(connection, table, table.id().eq(id));
        return result.isEmpty() ? Optional.empty() : Optional.of(result.get(0));
    }

    /**
     * The shared read path runs one SELECT with the caller's predicate, ordered by id ascending,
     * and builds one PlannedCapacity per tuple. The catch is broad, so an exception from the
     * PlannedCapacity constructor is rewrapped with the same generic message as a query failure.
     */
    private List<PlannedCapacity> read(final ConnectionAdapter connection, final QPlannedCapacity table,
                                       final Predicate where) throws PersistenceException
    {
        try
        {
            final List<PlannedCapacity> result = new ArrayList<>();
            for (final Tuple tuple : connection.query()
                    .select(table.id(), table.plan(), table.team(), table.iterationId(), table.schedulingMode(),
                            table.planningUnit(), table.capacity())
                    .from(table)
                    .where(where)
                    .orderBy(table.id().asc())
                    .fetch())
            {
                // Read as a boxed Double because the column can be NULL. A NULL becomes 0, so a
                // row with no capacity reads back as 0 and looks the same as a stored 0.
                final Double capacity = tuple.get(table.capacity());
                result.add(new PlannedCapacity(tuple.get(table.id()), tuple.get(table.plan()), tuple.get(table.team()),
                        tuple.get(table.iterationId()), tuple.get(table.schedulingMode()),
                        tuple.get(table.planningUnit()), capacity == null ? 0 : capacity));
            }
            return result;
        }
        catch (Exception e)
        {
            throw new PersistenceException("could not read planned capacities", e);
        }
    }

    /**
     * Inserts one row and returns its generated key as a long through executeWithKey. The caller
     * never supplies the row id, and the plan is fixed at insert time because update does not
     * touch it.
     */
    @Override
    public long add(final ConnectionAdapter connection, final long planId, final long teamId, final String iterationId,
                    final String schedulingMode, final String planningUnit, final double capacity)
            throws PersistenceException
    {
        try
        {
            final QPlannedCapacity table = plannedCapacities.table();
            return databaseProvider.executeWithKey(connection, connection.query()
                    .insert(table)
                    .set(table.plan(), planId)
                    .set(table.team(), teamId)
                    .set(table.iterationId(), iterationId)
                    .set(table.schedulingMode(), schedulingMode)
                    .set(table.planningUnit(), planningUnit)
                    .set(table.capacity(), capacity), Long.class);
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not add a planned capacity to plan %d", planId), e);
        }
    }

    /**
     * Overwrites team, iteration, scheduling mode, planning unit and capacity of the row with this
     * id, and never the plan column. It returns execute() > 0, so an id with no row gives false
     * rather than an exception.
     */
    @Override
    public boolean update(final ConnectionAdapter connection, final long id, final long teamId, final String iterationId,
                          final String schedulingMode, final String planningUnit, final double capacity)
            throws PersistenceException
    {
        try
        {
            final QPlannedCapacity table = plannedCapacities.table();
            return connection.query()
                    .update(table)
                    .set(table.team(), teamId)
                    .set(table.iterationId(), iterationId)
                    .set(table.schedulingMode(), schedulingMode)
                    .set(table.planningUnit(), planningUnit)
                    .set(table.capacity(), capacity)
                    .where(table.id().eq(id))
                    .execute() > 0;
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not update planned capacity %d", id), e);
        }
    }

    /**
     * The argument is a plan id, not a row id. Every planned capacity of that plan is removed and
     * the count is returned, so a plan with none gives 0.
     */
    @Override
    public long delete(final ConnectionAdapter connection, final long planId) throws PersistenceException
    {
        try
        {
            final QPlannedCapacity table = plannedCapacities.table();
            return connection.query().delete(table).where(table.plan().eq(planId)).execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("could not delete the planned capacities of plan %d", planId), e);
        }
    }
}
