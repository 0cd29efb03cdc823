/*
 * Each limit is a row in CONFIGURATION, keyed by its name in SETTING_KEY, with the number in
 * LONG_VALUE. The get method reads the three keys in one database run. The update method, also in
 * one run, handles each limit separately: it deletes that limit's rows and inserts a new row only
 * when a value is given. A request that leaves a limit out leaves its rows untouched.
 */
package com.atlassian.rm.jpo.core.configuration;

import com.atlassian.rm.common.core.NullableField;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.configuration.data.Configuration;
import com.atlassian.rm.jpo.core.configuration.schema.QConfiguration;
import com.atlassian.rm.jpo.core.configuration.schema.QConfigurationFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * One CONFIGURATION row per limit that is set.
 */
@Component ("com.atlassian.rm.jpo.core.configuration.DefaultConfigurationService")
public class DefaultConfigurationService implements ConfigurationService
{
    private final DatabaseProvider databaseProvider;
    private final QConfigurationFactory configurationFactory;

    @Autowired
    public DefaultConfigurationService(final DatabaseProvider databaseProvider, final QConfigurationFactory configurationFactory)
    {
        this.databaseProvider = databaseProvider;
        this.configurationFactory = configurationFactory;
    }

    @Override
    public Configuration get() throws Exception
    {
        // A key with no row becomes an empty Optional in the Configuration.
        return databaseProvider.run(connection -> new Configuration(
                read(connection, "absoluteIssueLimit"),
                read(connection, "hierarchyIssueLimit"),
                read(connection, "projectLimit")));
    }

    @Override
    public void update(final UpdateConfigurationRequest request) throws Exception
    {
        // All three writes go through the one connection of this run, in a fixed order.
        databaseProvider.run(connection -> {
            write(connection, "absoluteIssueLimit", request.getAbsoluteIssueLimit());
            write(connection, "hierarchyIssueLimit", request.getHierarchyIssueLimit());
            write(connection, "projectLimit", request.getProjectLimit());
        });
    }

    private Optional<Long> read(final ConnectionAdapter connection, final String key)
    {
        final QConfiguration table = configurationFactory.table();
        // fetchFirst takes one row if several exist and returns null when there is none;
        // ofNullable turns that null into an empty Optional.
        return Optional.ofNullable(connection.query().select(table.longValue()).from(table)
                .where(table.settingKey().eq(key)).fetchFirst());
    }

    private void write(final ConnectionAdapter connection, final String key, final Optional<NullableField<Long>> value)
    {
        // An empty Optional means the request left this limit out, so nothing is touched.
        if (!value.isPresent())
        {
            return;
        }
        final QConfiguration table = configurationFactory.table();
        // Deleting first removes every row for the key, so duplicates collapse into one and a
        // cleared value leaves no row at all.
        connection.query().delete(table).where(table.settingKey().eq(key)).execute();
        // Example: a field holding 500 deletes the rows and then inserts 500; a field holding no
        // value only deletes, so the default applies again.
        if (value.get().getValue().isPresent())
        {
            connection.query().insert(table)
                    .set(table.settingKey(), key)
                    .set(table.longValue(), value.get().getValue().get())
                    .execute();
        }
    }
}
