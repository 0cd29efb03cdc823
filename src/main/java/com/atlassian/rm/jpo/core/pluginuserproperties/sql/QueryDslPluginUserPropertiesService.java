/*
 * Stores per-user JSON settings in PLUGIN_USER_PROPERTY, keyed by the current user and a property
 * key. set replaces a value by deleting the user's row for the key and inserting a new one inside
 * one databaseProvider.run. get reads the first matching row and parses its text back into JSON.
 * Both methods resolve the current user key before touching the database, and both fail when there
 * is none.
 */
package com.atlassian.rm.jpo.core.pluginuserproperties.sql;

import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.pluginuserproperties.PluginUserPropertiesService;
import com.atlassian.rm.jpo.core.pluginuserproperties.schema.QPluginUserProperty;
import com.atlassian.rm.jpo.core.pluginuserproperties.schema.QPluginUserPropertyFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Keeps the properties of the current user; setting a key replaces its value.
 */
@Component("com.atlassian.rm.jpo.core.pluginuserproperties.sql.QueryDslPluginUserPropertiesService")
public class QueryDslPluginUserPropertiesService implements PluginUserPropertiesService
{
    private final DatabaseProvider databaseProvider;
    private final QPluginUserPropertyFactory tableFactory;
    private final EnvironmentAuthenticationContextService authenticationContextService;

    @Autowired
    public QueryDslPluginUserPropertiesService(final DatabaseProvider databaseProvider,
                                               final QPluginUserPropertyFactory tableFactory,
                                               final EnvironmentAuthenticationContextService authenticationContextService)
    {
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
        this.authenticationContextService = authenticationContextService;
    }

    @Override
    public void set(final String key, final JsonElement value) throws Exception
    {
        // A null key is rejected here, before the user lookup and before any query.
        Validation.notNull(key);
        final String userKey = Validation.notNull(authenticationContextService.getCurrentUserKey());
        databaseProvider.run(connection -> {
            QPluginUserProperty table = tableFactory.table();
            // Deleting first means an unset key is simply inserted, and this method leaves one row
            // per user and key, so the fetchFirst in get reads that row.
            connection.query().delete(table)
                    .where(table.userKey().eq(userKey), table.propertyKey().eq(key))
                    .execute();
            connection.query().insert(table)
                    .set(table.userKey(), userKey)
                    .set(table.propertyKey(), key)
                    .set(table.propertyValue(), String.valueOf(value))
                    .execute();
        });
    }

    @Override
    public Optional<JsonElement> get(final String key) throws Exception
    {
        final String userKey = Validation.notNull(authenticationContextService.getCurrentUserKey());
        String value = databaseProvider.run(connection -> {
            QPluginUserProperty table = tableFactory.table();
            return connection.query().select(table.propertyValue()).from(table)
                    .where(table.userKey().eq(userKey), table.propertyKey().eq(key))
                    .fetchFirst();
        });
        // No row maps to Optional.empty; otherwise the stored text is parsed, and parseString
        // throws on text that is not valid JSON.
        return Optional.ofNullable(value).map(JsonParser::parseString);
    }
}
