/*
 * Reads and writes issue sources with QueryDSL. Writes run on a connection the caller passes in,
 * except create(request), which opens its own through the database provider. Reads go through the
 * private find, or query directly for plan and program lookups. Every row becomes an IssueSource
 * through toIssueSource, and every list is ordered by ascending id. Type and conversion factor are
 * stored as enum name and nullable double, so the insert, update and read paths must stay in step.
 */
package com.atlassian.rm.jpo.core.issuesource.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.core.issuesource.CreateIssueSourceRequest;
import com.atlassian.rm.jpo.core.issuesource.IssueSourcePersistence;
import com.atlassian.rm.jpo.core.issuesource.UpdateIssueSourceRequest;
import com.atlassian.rm.jpo.core.issuesource.data.DefaultIssueSource;
import com.atlassian.rm.jpo.core.issuesource.schema.QIssueSource;
import com.atlassian.rm.jpo.core.issuesource.schema.QIssueSourceFactory;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores issue sources in the ISSUE_SOURCE table, with the type by name. They are deleted with
 * their plan; nothing in this table depends on them.
 */
@Component ("com.atlassian.rm.jpo.core.issuesource.sql.QueryDslIssueSourcePersistence")
public class QueryDslIssueSourcePersistence extends BaseCascadingDeletePersistence<QIssueSource> implements IssueSourcePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QIssueSourceFactory issueSourceFactory;
    private final QPlanFactory planFactory;

    @Autowired
    public QueryDslIssueSourcePersistence(final DatabaseProvider databaseProvider, final QIssueSourceFactory issueSourceFactory,
                                          final QPlanFactory planFactory)
    {
        super(databaseProvider, issueSourceFactory, Collections.emptyList());
        this.databaseProvider = databaseProvider;
        this.issueSourceFactory = issueSourceFactory;
        this.planFactory = planFactory;
    }

    @Override
    public long create(final CreateIssueSourceRequest request) throws Exception
    {
        // Opens a connection through the provider and delegates to the connection variant, so both
        // paths insert the same way.
        return databaseProvider.run(connection -> create(connection, request));
    }

    @Override
    public long create(final ConnectionAdapter connection, final CreateIssueSourceRequest request)
    {
        // Returns the generated id of the new row.
        return insert(connection, request.getPlanId(), request.getDescription());
    }

    @Override
    public Map<Long, Long> addIssueSourcesTransactional(final Map<Long, IssueSourceDescription> descriptions, final long planId,
                                                        final ConnectionAdapter connection)
    {
        // A LinkedHashMap keeps the caller's entry order; each key is the caller's reference and
        // each value the generated id. For example, {-1 -> project source, -2 -> board source}
        // gives {-1 -> 501, -2 -> 502} when the database hands out 501 and 502.
        final Map<Long, Long> referenceToId = new LinkedHashMap<>();
        for (Map.Entry<Long, IssueSourceDescription> entry : descriptions.entrySet())
        {
            // All inserts use the caller's connection, so they share whatever transaction it
            // holds; a failing insert stops the loop with its exception.
            referenceToId.put(entry.getKey(), insert(connection, planId, entry.getValue()));
        }
        return referenceToId;
    }

    private long insert(final ConnectionAdapter connection, final long planId, final IssueSourceDescription description)
    {
        final QIssueSource table = issueSourceFactory.table();
        // executeWithKey runs the insert and returns the generated key as a Long. The type is
        // stored by enum name and an absent factor as SQL NULL; toIssueSource reverses both.
        return databaseProvider.executeWithKey(connection, connection.query().insert(table)
                .set(table.plan(), planId)
                .set(table.sourceType(), description.getType().name())
                .set(table.sourceValue(), description.getValue())
                .set(table.planningUnitConversionFactor(), description.getPlanningUnitConversionFactor().orElse(null)), Long.class);
    }

    @Override
    public Optional<IssueSource> get(final long id) throws Exception
    {
        // Looks up by id alone, with no plan check; an unknown id gives an empty Optional.
        return find(issueSourceFactory.table().id().eq(id)).stream().findFirst();
    }

    @Override
    public List<IssueSource> getForIds(final long planId, final List<Long> issueSourceIds) throws Exception
    {
        // Returns early so that no query with an empty IN list is built.
        if (issueSourceIds.isEmpty())
        {
            return Collections.emptyList();
        }
        final QIssueSource table = issueSourceFactory.table();
        // Ids of other plans and unknown ids are left out without error, and the result follows id
        // order, not the order of issueSourceIds.
        return find(table.plan().eq(planId).and(table.id().in(issueSourceIds)));
    }

    @Override
    public Map<Long, List<IssueSource>> getForPlans(final ConnectionAdapter connection, final Collection<Long> planIds)
            throws DataValidationException
    {
        // The LinkedHashMap keeps plans in the order of their lowest source id, since rows arrive
        // ordered by id. Plans without sources get no key, so callers must treat a missing key as
        // an empty list.
        final Map<Long, List<IssueSource>> sources = new LinkedHashMap<>();
        if (planIds.isEmpty())
        {
            return sources;
        }
        final QIssueSource table = issueSourceFactory.table();
        for (Tuple row : connection.query().select(table.all()).from(table)
                .where(table.plan().in(planIds)).orderBy(table.id().asc()).fetch())
        {
            // Each row is grouped under its plan. For example, rows (id 3, plan 10), (id 4, plan
            // 12), (id 5, plan 10) give {10 -> [3, 5], 12 -> [4]}.
            sources.computeIfAbsent(row.get(table.plan()), planId -> new ArrayList<>()).add(toIssueSource(table, row));
        }
        return sources;
    }

    @Override
    public List<IssueSource> getIssueSourcesByProgramId(final long programId, final IssueQueryFilter filter) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QIssueSource table = issueSourceFactory.table();
            final QPlan plan = planFactory.table();
            // The join to the plan table is what ties a source to a program; only sources of plans
            // in that program are returned.
            final BooleanBuilder where = new BooleanBuilder(plan.programId().eq(programId));
            // When the filter names plan ids, only those plans within the program count; otherwise
            // all of the program's plans do.
            if (filter.getPlanIds().isPresent())
            {
                where.and(plan.id().in(filter.getPlanIds().get()));
            }
            final List<IssueSource> sources = new ArrayList<>();
            for (Tuple row : connection.query().select(table.all()).from(table)
                    .innerJoin(plan).on(plan.id().eq(table.plan()))
                    .where(where).orderBy(table.id().asc()).fetch())
            {
                sources.add(toIssueSource(table, row));
            }
            return sources;
        });
    }

    @Override
    public long updateIssueSource(final UpdateIssueSourceRequest request, final ConnectionAdapter connection)
    {
        final QIssueSource table = issueSourceFactory.table();
        final IssueSourceDescription description = request.getDescription();
        // Returns the number of rows changed: 0 when the id does not exist or belongs to another
        // plan, since the WHERE also matches the plan.
        return connection.query().update(table)
                .set(table.sourceType(), description.getType().name())
                .set(table.sourceValue(), description.getValue())
                .set(table.planningUnitConversionFactor(), description.getPlanningUnitConversionFactor().orElse(null))
                .where(table.id().eq(request.getIssueSourceId()).and(table.plan().eq(request.getPlanId())))
                .execute();
    }

    @Override
    public void delete(final long planId, final long id, final ConnectionAdapter connection)
    {
        final QIssueSource table = issueSourceFactory.table();
        // Also scoped by plan, so an id from another plan deletes nothing, and no error is raised
        // either way.
        connection.query().delete(table).where(table.id().eq(id).and(table.plan().eq(planId))).execute();
    }

    private List<IssueSource> find(final Predicate where) throws Exception
    {
        // Runs on its own connection from the provider, not on one a caller holds.
        return databaseProvider.run(connection -> {
            final QIssueSource table = issueSourceFactory.table();
            final List<IssueSource> sources = new ArrayList<>();
            for (Tuple row : connection.query().select(table.all()).from(table).where(where).orderBy(table.id().asc()).fetch())
            {
                sources.add(toIssueSource(table, row));
            }
            return sources;
        });
    }

    // valueOf throws IllegalArgumentException if a stored type name matches no IssueSourceType
    // constant, so renaming a constant breaks reading old rows. A NULL factor becomes an empty
    // Optional.
    private static IssueSource toIssueSource(final QIssueSource table, final Tuple row) throws DataValidationException
    {
        return DefaultIssueSource.create(row.get(table.id()), row.get(table.sourceValue()),
                IssueSourceType.valueOf(row.get(table.sourceType())),
                Optional.ofNullable(row.get(table.planningUnitConversionFactor())));
    }
}
