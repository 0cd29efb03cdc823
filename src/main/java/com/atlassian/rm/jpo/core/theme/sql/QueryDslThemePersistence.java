/*
 * Stores themes in the THEME table through QueryDSL queries on a connection the caller supplies,
 * taking a fresh table description from QThemeFactory on each call. Reads can be narrowed by plan,
 * through an inner join on the plan-theme table, and by item keys, and toTheme maps each row.
 * Writes set title and color, storing an empty color as NULL. Read and write failures are rethrown
 * as PersistenceException with the cause kept; deletion goes to ThemeDeletePersistence.
 */
package com.atlassian.rm.jpo.core.theme.sql;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanTheme;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeFactory;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.theme.ThemePersistence;
import com.atlassian.rm.jpo.core.theme.data.DefaultTheme;
import com.atlassian.rm.jpo.core.theme.data.Theme;
import com.atlassian.rm.jpo.core.theme.data.ThemeFilter;
import com.atlassian.rm.jpo.core.theme.schema.QTheme;
import com.atlassian.rm.jpo.core.theme.schema.QThemeFactory;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * QueryDSL storage of themes.
 */
@Component ("com.atlassian.rm.jpo.core.theme.sql.QueryDslThemePersistence")
public class QueryDslThemePersistence implements ThemePersistence
{
    private final DatabaseProvider databaseProvider;
    private final QThemeFactory themeFactory;
    private final QPlanThemeFactory planThemeFactory;
    private final ThemeDeletePersistence deletePersistence;

    @Autowired
    public QueryDslThemePersistence(final DatabaseProvider databaseProvider,
                                    final QThemeFactory themeFactory,
                                    final QPlanThemeFactory planThemeFactory,
                                    final ThemeDeletePersistence deletePersistence)
    {
        this.databaseProvider = databaseProvider;
        this.themeFactory = themeFactory;
        this.planThemeFactory = planThemeFactory;
        this.deletePersistence = deletePersistence;
    }

    // Results are sorted by id ascending; a filter with neither a plan nor item keys returns every
    // theme.
    @Override
    public List<Theme> find(final ConnectionAdapter connection, final ThemeFilter filter) throws PersistenceException
    {
        final QTheme theme = themeFactory.table();
        try
        {
            SQLQuery<?> query = connection.query().from(theme);
            // This condition holds for every row, so each optional filter can be and-ed onto it
            // without checking whether another filter came first.
            BooleanExpression where = theme.id().isNotNull();
            if (filter.getPlanId().isPresent())
            {
                final QPlanTheme planTheme = planThemeFactory.table();
                // The inner join keeps only the themes linked to the filter's plan.
                query = query.innerJoin(planTheme).on(planTheme.theme().eq(theme.id()));
                where = where.and(planTheme.plan().eq(filter.getPlanId().get()));
            }
            if (filter.getItemKeys().isPresent())
            {
                // Keys that are not real ids, such as the virtual keys of themes added in a
                // scenario, are dropped; if none is left, an empty list is returned without
                // querying.
                final Collection<Long> ids = ScenarioEntityUtil.tryGetRealIds(filter.getItemKeys().get());
                if (ids.isEmpty())
                {
                    return new ArrayList<>();
                }
                where = where.and(theme.id().in(ids));
            }
            final List<Tuple> tuples = query.select(theme.id(), theme.title(), theme.color())
                    .where(where)
                    .orderBy(theme.id().asc())
                    .fetch();
            final List<Theme> themes = new ArrayList<>();
            for (final Tuple tuple : tuples)
            {
                themes.add(toTheme(theme, tuple));
            }
            return themes;
        }
        catch (Exception e)
        {
            // Any failure inside the try block, including one during row mapping, comes out as
            // this single exception type.
            throw new PersistenceException("Could not read themes.", e);
        }
    }

    @Override
    public Optional<Theme> get(final ConnectionAdapter connection, final long id) throws PersistenceException
    {
        final QTheme theme = themeFactory.table();
        try
        {
            final Tuple tuple = connection.query()
                    .select(theme.id(), theme.title(), theme.color())
                    .from(theme)
                    .where(theme.id().eq(id))
                    .fetchOne();
            // When no row matches, the result is empty rather than an exception.
            return tuple == null ? Optional.empty() : Optional.of(toTheme(theme, tuple));
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not read theme %d.", id), e);
        }
    }

    @Override
    public long create(final ConnectionAdapter connection, final String title, final Optional<String> color)
            throws PersistenceException
    {
        final QTheme theme = themeFactory.table();
        try
        {
            // Returns the id the database generates for the new row, read as a Long; an empty
            // color is stored as NULL.
            return databaseProvider.executeWithKey(connection, connection.query()
                    .insert(theme)
                    .set(theme.title(), title)
                    .set(theme.color(), color.orElse(null)), Long.class);
        }
        catch (Exception e)
        {
            throw new PersistenceException("Could not create theme.", e);
        }
    }

    @Override
    public void update(final ConnectionAdapter connection, final long id, final String title, final Optional<String> color)
            throws PersistenceException
    {
        final QTheme theme = themeFactory.table();
        try
        {
            // Both columns are overwritten, so an empty color clears the stored one; the
            // affected-row count is not checked, so an unknown id passes without error.
            connection.query()
                    .update(theme)
                    .set(theme.title(), title)
                    .set(theme.color(), color.orElse(null))
                    .where(theme.id().eq(id))
                    .execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(String.format("Could not update theme %d.", id), e);
        }
    }

    @Override
    public boolean delete(final ConnectionAdapter connection, final long id) throws Exception
    {
        // The cascading deleter's result is returned as is, and its exceptions are not wrapped.
        return deletePersistence.delete(id, connection);
    }

    private static Theme toTheme(final QTheme theme, final Tuple tuple) throws Exception
    {
        // A NULL color column becomes an empty Optional.
        return new DefaultTheme(tuple.get(theme.id()), tuple.get(theme.title()), Optional.ofNullable(tuple.get(theme.color())));
    }
}
