/*
 * Deletes scenario resources and cascades the delete to their availability rows. The availability
 * persistence is registered as a dependent with the base class. Resources can also be deleted by
 * team: the ids are selected first, then each one is deleted on the same connection.
 */
package com.atlassian.rm.jpo.core.scenario.resource.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.resource.availability.ScenarioResourceAvailabilityPersistence;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResource;
import com.atlassian.rm.jpo.core.scenario.resource.schema.QScenarioResourceFactory;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.sql.QueryDslScenarioResourceDeletePersistence")
class QueryDslScenarioResourceDeletePersistence extends BaseCascadingDeletePersistence<QScenarioResource>
        implements ScenarioResourceDeletePersistence
{
    private final DatabaseProvider databaseProvider;

    private final QScenarioResourceFactory scenarioResources;

    @Autowired
    QueryDslScenarioResourceDeletePersistence(final DatabaseProvider databaseProvider,
                                              final QScenarioResourceFactory scenarioResources,
                                              final ScenarioResourceAvailabilityPersistence availabilityPersistence)
    {
        // Registering the availability persistence here is what lets the inherited delete reach
        // the rows pointing at each resource.
        super(databaseProvider, scenarioResources, Lists.newArrayList(availabilityPersistence));
        this.databaseProvider = databaseProvider;
        this.scenarioResources = scenarioResources;
    }

    @Override
    public void deleteCascadeByTeam(final String teamItemKey) throws Exception
    {
        // The select and every delete share the one connection that the provider passes to this
        // callback.
        databaseProvider.run(connection ->
        {
            final QScenarioResource table = scenarioResources.table();
            // No scenario filter is applied, so the matching resources are collected across all
            // scenarios that use this team key.
            final List<Long> ids = connection.query()
                    .select(table.id())
                    .from(table)
                    .where(table.teamItemKey().eq(teamItemKey))
                    .fetch();
            for (final Long id : ids)
            {
                // Each resource is deleted by its row id through the inherited delete. If the team
                // has no resources, the list is empty and nothing runs.
                delete(id, connection);
            }
        });
    }
}
