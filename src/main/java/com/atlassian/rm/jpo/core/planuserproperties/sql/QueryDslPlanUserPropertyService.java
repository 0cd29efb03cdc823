/*
 * Stores JSON values per plan, per current user and per key in the plan user property table. Every
 * public method first resolves the current user key, then runs its statements inside
 * databaseProvider.run, and filters rows with ofUser so a user only reads or changes their own
 * rows of the given plan. addProperty does a lookup and then an insert; each other method runs a
 * single statement. Values go in as the text from String.valueOf and come back through JsonParser.
 * Adding requires the key to be absent, and updating requires it to be present.
 */
package com.atlassian.rm.jpo.core.planuserproperties.sql;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.planuserproperties.PlanUserPropertyService;
import com.atlassian.rm.jpo.core.planuserproperties.schema.QPlanUserProperty;
import com.atlassian.rm.jpo.core.planuserproperties.schema.QPlanUserPropertyFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.BooleanExpression;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the plan properties of the current user.
 */
@Component("com.atlassian.rm.jpo.core.planuserproperties.sql.QueryDslPlanUserPropertyService")
public class QueryDslPlanUserPropertyService implements PlanUserPropertyService
{
    private final DatabaseProvider databaseProvider;
    private final QPlanUserPropertyFactory tableFactory;
    private final EnvironmentAuthenticationContextService authenticationContextService;

    @Autowired
    public QueryDslPlanUserPropertyService(final DatabaseProvider databaseProvider,
                                           final QPlanUserPropertyFactory tableFactory,
                                           final EnvironmentAuthenticationContextService authenticationContextService)
    {
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
        this.authenticationContextService = authenticationContextService;
    }

    @Override
    public JsonElement getPropertyValue(final long planId, final String propertyKey) throws Exception
    {
        // Resolved before the run, so a request with no current user fails without a query.
        final String userKey = currentUser();
        String value = databaseProvider.run(connection -> {
            QPlanUserProperty table = tableFactory.table();
            return connection.query().select(table.propertyValue()).from(table)
                    .where(ofUser(table, planId, userKey), table.propertyKey().eq(propertyKey))
                    .fetchFirst();
        });
        // No row gives null rather than a JsonNull; a value stored from a null element is the text
        // "null" and parses back as JsonNull.
        return value == null ? null : JsonParser.parseString(value);
    }

    @Override
    public Map<String, JsonElement> getPropertyMap(final long planId) throws Exception
    {
        final String userKey = currentUser();
        List<Tuple> rows = databaseProvider.run(connection -> {
            QPlanUserProperty table = tableFactory.table();
            return connection.query().select(table.propertyKey(), table.propertyValue()).from(table)
                    .where(ofUser(table, planId, userKey))
                    .orderBy(table.id().asc())
                    .fetch();
        });
        // A fresh handle with the same default alias has paths equal to those used in the query,
        // so it can read the tuple's columns.
        QPlanUserProperty table = tableFactory.table();
        Map<String, JsonElement> properties = new LinkedHashMap<>();
        for (Tuple row : rows)
        {
            // If two rows share a key, the later row's value replaces the earlier one, while the
            // key keeps its first position in the map.
            properties.put(row.get(table.propertyKey()), JsonParser.parseString(row.get(table.propertyValue())));
        }
        return properties;
    }

    @Override
    public void addProperty(final long planId, final String propertyKey, final JsonElement value) throws Exception
    {
        // Checked before the user lookup, so a null key fails without touching the database.
        Validation.notNull(propertyKey);
        final String userKey = currentUser();
        databaseProvider.run(connection -> {
            // The lookup and the insert share one run; a key already present for this user and
            // plan throws before anything is inserted.
            if (exists(connection, planId, userKey, propertyKey))
            {
                throw new DataValidationException(String.format("Property %s is already set for plan %d.", propertyKey, planId));
            }
            QPlanUserProperty table = tableFactory.table();
            connection.query().insert(table)
                    .set(table.plan(), planId)
                    .set(table.userKey(), userKey)
                    .set(table.propertyKey(), propertyKey)
                    .set(table.propertyValue(), String.valueOf(value))
                    .execute();
        });
    }

    @Override
    public void updateProperty(final long planId, final String propertyKey, final JsonElement value) throws Exception
    {
        final String userKey = currentUser();
        databaseProvider.run(connection -> {
            QPlanUserProperty table = tableFactory.table();
            long updated = connection.query().update(table)
                    .set(table.propertyValue(), String.valueOf(value))
                    .where(ofUser(table, planId, userKey), table.propertyKey().eq(propertyKey))
                    .execute();
            // Zero affected rows means this user has no such key on the plan; update never creates
            // a row, so addProperty must come first.
            if (updated == 0)
            {
                throw new DataValidationException(String.format("Property %s is not set for plan %d.", propertyKey, planId));
            }
        });
    }

    @Override
    public void removeProperty(final long planId, final String propertyKey) throws Exception
    {
        final String userKey = currentUser();
        databaseProvider.run(connection -> {
            QPlanUserProperty table = tableFactory.table();
            // Deleting an absent key affects no rows and raises no error.
            connection.query().delete(table).where(ofUser(table, planId, userKey), table.propertyKey().eq(propertyKey)).execute();
        });
    }

    @Override
    public void removeProperties(final long planId) throws Exception
    {
        final String userKey = currentUser();
        databaseProvider.run(connection -> {
            QPlanUserProperty table = tableFactory.table();
            // Removes every key of this user on the plan; other users' rows of the same plan stay.
            connection.query().delete(table).where(ofUser(table, planId, userKey)).execute();
        });
    }

    /**
     * selectOne yields a constant per matching row; fetchFirst returns null only when no row
     * matches.
     */
    private boolean exists(final ConnectionAdapter connection, final long planId, final String userKey, final String propertyKey)
    {
        QPlanUserProperty table = tableFactory.table();
        return connection.query().selectOne().from(table)
                .where(ofUser(table, planId, userKey), table.propertyKey().eq(propertyKey))
                .fetchFirst() != null;
    }

    /**
     * Plan and user filter shared by every query here; a key condition is added separately where a
     * single key is meant.
     */
    private static BooleanExpression ofUser(final QPlanUserProperty table, final long planId, final String userKey)
    {
        return table.plan().eq(planId).and(table.userKey().eq(userKey));
    }

    /**
     * Declares DataValidationException because Validation.notNull rejects a missing user key.
     */
    private String currentUser() throws DataValidationException
    {
        return Validation.notNull(authenticationContextService.getCurrentUserKey());
    }
}
