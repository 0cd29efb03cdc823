/*
 * Stores non-working date ranges with QueryDSL. Writes and most reads run on the caller's
 * connection; getPlanId, exists and both findAll methods open their own through the provider. All
 * reads go through the private find, which orders by start date and then id and turns each row
 * into a NonWorkingDateRange. As a result, the range constructor's start-not-after-end check runs
 * again on read.
 */
package com.atlassian.rm.jpo.core.nonworkingdays.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.nonworkingdays.NonWorkingDaysPersistence;
import com.atlassian.rm.jpo.core.nonworkingdays.data.NonWorkingDateRange;
import com.atlassian.rm.jpo.core.nonworkingdays.schema.QNonWorkingDay;
import com.atlassian.rm.jpo.core.nonworkingdays.schema.QNonWorkingDayFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.nonworkingdays.sql.QueryDslNonWorkingDaysPersistence")
public class QueryDslNonWorkingDaysPersistence extends BaseCascadingDeletePersistence<QNonWorkingDay>
        implements NonWorkingDaysPersistence
{
    private final DatabaseProvider databaseProvider;
    private final QNonWorkingDayFactory tableFactory;

    @Autowired
    public QueryDslNonWorkingDaysPersistence(final DatabaseProvider databaseProvider, final QNonWorkingDayFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
    }

    @Override
    public void set(final long planId, final List<NonWorkingDateRange> nonWorkingDays, final ConnectionAdapter connection)
    {
        final QNonWorkingDay table = tableFactory.table();
        // Deleting before adding makes set a full replace. Both steps run on the caller's
        // connection, so they share whatever transaction it holds.
        connection.query().delete(table).where(table.plan().eq(planId)).execute();
        for (NonWorkingDateRange range : nonWorkingDays)
        {
            // The plan given here wins over the plan id inside each range, since add stores
            // planId.
            add(planId, connection, range);
        }
    }

    @Override
    public Long add(final long planId, final ConnectionAdapter connection, final NonWorkingDateRange nonWorkingDay)
    {
        final QNonWorkingDay table = tableFactory.table();
        // Returns the generated key. The range's own id is not used, so adding an already stored
        // range creates a second row.
        return databaseProvider.executeWithKey(connection, connection.query().insert(table)
                .set(table.plan(), planId)
                .set(table.startDate(), nonWorkingDay.getStartDate())
                .set(table.endDate(), nonWorkingDay.getEndDate()), Long.class);
    }

    @Override
    public List<NonWorkingDateRange> getForPlan(final long planId, final ConnectionAdapter connection)
            throws DataValidationException
    {
        return find(connection, tableFactory.table().plan().eq(planId));
    }

    @Override
    public Map<Long, List<NonWorkingDateRange>> getForPlans(final Collection<Long> planIds, final ConnectionAdapter connection)
            throws DataValidationException
    {
        // groupingBy builds a HashMap keyed by plan id and keeps find's start order inside each
        // list. Plans without ranges get no key; for example, plans [4, 5] where only plan 4 has
        // ranges give a map with just key 4.
        return planIds.isEmpty() ? new HashMap<>() : find(connection, tableFactory.table().plan().in(planIds)).stream()
                .collect(Collectors.groupingBy(NonWorkingDateRange::getPlanId));
    }

    @Override
    public Optional<NonWorkingDateRange> findById(final Long key, final ConnectionAdapter connection)
            throws DataValidationException
    {
        return find(connection, tableFactory.table().id().eq(key)).stream().findFirst();
    }

    @Override
    public Optional<Long> getPlanId(final Long key) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QNonWorkingDay table = tableFactory.table();
            // fetchFirst returns null when no row matches, which ofNullable turns into an empty
            // Optional.
            return Optional.ofNullable(connection.query().select(table.plan()).from(table).where(table.id().eq(key)).fetchFirst());
        });
    }

    @Override
    public boolean exists(final long key) throws Exception
    {
        // A range exists exactly when its plan id can be read, so this costs one query and no row
        // mapping.
        return getPlanId(key).isPresent();
    }

    @Override
    public void update(final NonWorkingDateRange nonWorkingDay, final ConnectionAdapter connection)
    {
        final QNonWorkingDay table = tableFactory.table();
        // The plan column is rewritten too, so an update can move a range to another plan.
        connection.query().update(table)
                .set(table.plan(), nonWorkingDay.getPlanId())
                .set(table.startDate(), nonWorkingDay.getStartDate())
                .set(table.endDate(), nonWorkingDay.getEndDate())
                .where(table.id().eq(nonWorkingDay.getId().get()))
                .execute();
    }

    @Override
    public List<NonWorkingDateRange> findAll() throws Exception
    {
        // A null predicate adds no WHERE condition in QueryDSL, so every row of the table is read.
        return databaseProvider.run(connection -> find(connection, null));
    }

    @Override
    public List<NonWorkingDateRange> findAll(final Collection<Long> keys) throws Exception
    {
        // Returns early so that no query with an empty IN list is built.
        if (keys.isEmpty())
        {
            return Collections.emptyList();
        }
        return databaseProvider.run(connection -> find(connection, tableFactory.table().id().in(keys)));
    }

    private List<NonWorkingDateRange> find(final ConnectionAdapter connection, final Predicate where)
            throws DataValidationException
    {
        final QNonWorkingDay table = tableFactory.table();
        final List<NonWorkingDateRange> ranges = new ArrayList<>();
        // Ordering by id after start date keeps the order stable for ranges that start on the same
        // day.
        for (Tuple row : connection.query().select(table.all()).from(table).where(where)
                .orderBy(table.startDate().asc(), table.id().asc()).fetch())
        {
            // Constructing each range throws DataValidationException if a stored row has its start
            // after its end.
            ranges.add(new NonWorkingDateRange(Optional.of(row.get(table.id())), row.get(table.plan()),
                    row.get(table.startDate()), row.get(table.endDate())));
        }
        return ranges;
    }
}
