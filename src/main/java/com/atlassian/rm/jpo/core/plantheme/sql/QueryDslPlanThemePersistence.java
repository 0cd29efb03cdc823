/*
 * Stores plan themes and issue theme assignments with QueryDSL. Every read of plan themes goes
 * through fetchDeep, which joins each plan theme row to its theme and turns the rows into
 * DeepPlanTheme objects, so callers pass only a condition. Most methods run on the caller's
 * connection, while get(planId, themeId) and setIssueTheme go through databaseProvider.run.
 * Database failures are wrapped in a PersistenceException that names the ids involved.
 */
package com.atlassian.rm.jpo.core.plantheme.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plantheme.PlanThemePersistence;
import com.atlassian.rm.jpo.core.plantheme.data.DeepPlanTheme;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanTheme;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeFactory;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeIssue;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeIssueFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.theme.data.DefaultTheme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;
import com.atlassian.rm.jpo.core.theme.schema.QTheme;
import com.atlassian.rm.jpo.core.theme.schema.QThemeFactory;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDSL storage of plan themes and issue theme assignments.
 */
@Component ("com.atlassian.rm.jpo.core.plantheme.sql.QueryDslPlanThemePersistence")
public class QueryDslPlanThemePersistence implements PlanThemePersistence
{
    // The most issue ids put in one IN list; getIssueThemes splits longer lists, so 2,500 ids take
    // three queries of 1,000, 1,000 and 500.
    private static final int MAX_IDS_PER_QUERY = 1000;

    private final DatabaseProvider databaseProvider;
    private final QPlanThemeFactory planThemeFactory;
    private final QThemeFactory themeFactory;
    private final QPlanThemeIssueFactory planThemeIssueFactory;

    @Autowired
    public QueryDslPlanThemePersistence(final DatabaseProvider databaseProvider,
                                        final QPlanThemeFactory planThemeFactory,
                                        final QThemeFactory themeFactory,
                                        final QPlanThemeIssueFactory planThemeIssueFactory)
    {
        this.databaseProvider = databaseProvider;
        this.planThemeFactory = planThemeFactory;
        this.themeFactory = themeFactory;
        this.planThemeIssueFactory = planThemeIssueFactory;
    }

    @Override
    public List<DeepPlanTheme> find(final ConnectionAdapter connection, final ThemeFilter filter) throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        // Always true, since every row has an id; it is a starting point the optional conditions
        // below are and-ed onto, so a filter with neither plan nor item keys reads every plan
        // theme of every plan.
        BooleanExpression where = planTheme.id().isNotNull();
        if (filter.getPlanId().isPresent())
        {
            where = where.and(planTheme.plan().eq(filter.getPlanId().get()));
        }
        if (filter.getItemKeys().isPresent())
        {
            // ScenarioEntityUtil.tryGetRealIds turns the item keys into theme ids; when it yields
            // none, an empty list is returned and no query runs, rather than one with an empty IN
            // list.
            final Collection<Long> themeIds = ScenarioEntityUtil.tryGetRealIds(filter.getItemKeys().get());
            if (themeIds.isEmpty())
            {
                return new ArrayList<>();
            }
            where = where.and(planTheme.theme().in(themeIds));
        }
        // The condition is built on a default-alias handle, which matches the handle fetchDeep
        // queries; a handle with any other alias would name a table missing from the FROM clause.
        return fetchDeep(connection, where);
    }

    @Override
    public List<DeepPlanTheme> getAllDeepForPlan(final ConnectionAdapter connection, final long planId)
            throws PersistenceException
    {
        // Returns an empty list when the plan takes no theme; the condition uses the default alias
        // for the same reason as in find.
        return fetchDeep(connection, planThemeFactory.table().plan().eq(planId));
    }

    @Override
    public Optional<DeepPlanTheme> get(final ConnectionAdapter connection, final long planId, final long themeId)
            throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        final List<DeepPlanTheme> themes =
                fetchDeep(connection, planTheme.plan().eq(planId).and(planTheme.theme().eq(themeId)));
        // Rows arrive ordered by plan theme id, so if several rows match the pair, the one with
        // the lowest id is returned.
        return themes.isEmpty() ? Optional.empty() : Optional.of(themes.get(0));
    }

    @Override
    public Optional<DeepPlanTheme> get(final long planId, final long themeId) throws Exception
    {
        // The lambda calls the connection-taking overload, so both overloads read in exactly the
        // same way.
        return databaseProvider.run(connection -> get(connection, planId, themeId));
    }

    @Override
    public long add(final ConnectionAdapter connection, final long planId, final long themeId, final Optional<Double> weight)
            throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        try
        {
            // Returns the generated id of the new row as a Long; an empty weight is stored as
            // NULL.
            return databaseProvider.executeWithKey(connection, connection.query()
                    .insert(planTheme)
                    .set(planTheme.plan(), planId)
                    .set(planTheme.theme(), themeId)
                    .set(planTheme.weight(), weight.orElse(null)), Long.class);
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not add theme %d to plan %d.", themeId, planId), e);
        }
    }

    @Override
    public void updateWeight(final ConnectionAdapter connection, final long planId, final long themeId,
                             final Optional<Double> weight) throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        try
        {
            // Rows are matched by plan and theme; when the plan lacks the theme, no row changes
            // and no error is raised.
            connection.query()
                    .update(planTheme)
                    .set(planTheme.weight(), weight.orElse(null))
                    .where(planTheme.plan().eq(planId).and(planTheme.theme().eq(themeId)))
                    .execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not update theme %d of plan %d.", themeId, planId), e);
        }
    }

    @Override
    public boolean remove(final ConnectionAdapter connection, final long planId, final long themeId) throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        final QPlanThemeIssue planThemeIssue = planThemeIssueFactory.table();
        try
        {
            // The plan's assignments to the theme are deleted first, so they are removed even when
            // no plan theme row exists for the pair.
            connection.query()
                    .delete(planThemeIssue)
                    .where(planThemeIssue.plan().eq(planId).and(planThemeIssue.theme().eq(themeId)))
                    .execute();
            // True only when a plan theme row was deleted; the assignments deleted above do not
            // count toward the result.
            return connection.query()
                    .delete(planTheme)
                    .where(planTheme.plan().eq(planId).and(planTheme.theme().eq(themeId)))
                    .execute() > 0;
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not remove theme %d from plan %d.", themeId, planId), e);
        }
    }

    @Override
    public boolean isUsedByAnyPlan(final ConnectionAdapter connection, final long themeId) throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        try
        {
            // Counts the theme's rows across all plans; any count above zero means the theme is in
            // use.
            return connection.query().from(planTheme).where(planTheme.theme().eq(themeId)).fetchCount() > 0;
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not read the plans of theme %d.", themeId), e);
        }
    }

    @Override
    public void setIssueTheme(final long planId, final long issueId, final Optional<Long> themeId) throws Exception
    {
        // Built outside the lambda and shared by the delete and the insert inside it.
        final QPlanThemeIssue planThemeIssue = planThemeIssueFactory.table();
        databaseProvider.run(connection -> {
            // Deleting before inserting keeps at most one row per plan and issue. When issue 42
            // moves from theme 3 to theme 4, the old row goes and one row with theme 4 is written;
            // an empty theme stops after the delete.
            connection.query()
                    .delete(planThemeIssue)
                    .where(planThemeIssue.plan().eq(planId).and(planThemeIssue.issueId().eq(issueId)))
                    .execute();
            if (themeId.isPresent())
            {
                // The generated key is discarded; executeWithKey is used here only to run the
                // insert.
                databaseProvider.executeWithKey(connection, connection.query()
                        .insert(planThemeIssue)
                        .set(planThemeIssue.plan(), planId)
                        .set(planThemeIssue.issueId(), issueId)
                        .set(planThemeIssue.theme(), themeId.get()), Long.class);
            }
        });
    }

    @Override
    public Map<Long, Long> getIssueThemes(final ConnectionAdapter connection, final long planId,
                                          final Collection<Long> issueIds) throws PersistenceException
    {
        final QPlanThemeIssue planThemeIssue = planThemeIssueFactory.table();
        // Issues with no assignment in the plan are left out of the map rather than mapped to
        // null.
        final Map<Long, Long> themes = new HashMap<>();
        try
        {
            // Lists.partition needs a List, so the collection is copied first; an empty collection
            // gives no chunks, runs no query and returns an empty map.
            for (final List<Long> chunk : Lists.partition(new ArrayList<>(issueIds), MAX_IDS_PER_QUERY))
            {
                final List<Tuple> tuples = connection.query()
                        .select(planThemeIssue.issueId(), planThemeIssue.theme())
                        .from(planThemeIssue)
                        .where(planThemeIssue.plan().eq(planId).and(planThemeIssue.issueId().in(chunk)))
                        .fetch();
                for (final Tuple tuple : tuples)
                {
                    // If several rows exist for one issue, the last one read wins.
                    themes.put(tuple.get(planThemeIssue.issueId()), tuple.get(planThemeIssue.theme()));
                }
            }
            return themes;
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not read issue themes of plan %d.", planId), e);
        }
    }

    private List<DeepPlanTheme> fetchDeep(final ConnectionAdapter connection, final BooleanExpression where)
            throws PersistenceException
    {
        final QPlanTheme planTheme = planThemeFactory.table();
        final QTheme theme = themeFactory.table();
        try
        {
            // The inner join drops any plan theme row whose theme row is missing, and ordering by
            // plan theme id keeps the results in a stable order.
            final List<Tuple> tuples = connection.query()
                    .select(planTheme.id(), planTheme.plan(), planTheme.weight(), theme.id(), theme.title(), theme.color())
                    .from(planTheme)
                    .innerJoin(theme).on(theme.id().eq(planTheme.theme()))
                    .where(where)
                    .orderBy(planTheme.id().asc())
                    .fetch();
            final List<DeepPlanTheme> result = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                // A NULL color or weight becomes an empty optional; a DataValidationException from
                // either constructor is caught below and rethrown as a PersistenceException.
                result.add(new DeepPlanTheme(
                        tuple.get(planTheme.id()),
                        tuple.get(planTheme.plan()),
                        new DefaultTheme(tuple.get(theme.id()), tuple.get(theme.title()),
                                Optional.ofNullable(tuple.get(theme.color()))),
                        Optional.ofNullable(tuple.get(planTheme.weight()))));
            }
            return result;
        }
        catch (Exception e)
        {
            throw new PersistenceException("Could not read plan themes.", e);
        }
    }
}
