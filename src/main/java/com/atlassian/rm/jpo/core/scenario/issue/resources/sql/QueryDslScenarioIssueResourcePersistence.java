/*
 * Stores and reads the resource item keys of scenario issues through QueryDSL. All database work
 * goes through the shared value-list base class, which is configured with the resource key column.
 * Keys pass to the base as plain strings and come back wrapped in DefaultScenarioIssueResource.
 * Unlike the label persistence, this class keeps no fields of its own.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.resources.ScenarioIssueResourcePersistence;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.DefaultScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.data.ScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResource;
import com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResourceFactory;
import com.atlassian.rm.jpo.core.scenario.issue.sql.BaseScenarioIssueValueListPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver;
import com.querydsl.core.types.Path;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.resources.sql.QueryDslScenarioIssueResourcePersistence")
public class QueryDslScenarioIssueResourcePersistence
        extends BaseScenarioIssueValueListPersistence<QScenarioIssueResource, String>
        implements ScenarioIssueResourcePersistence
{
    @Autowired
    QueryDslScenarioIssueResourcePersistence(final DatabaseProvider databaseProvider,
                                             final QScenarioIssueResourceFactory qScenarioIssueResourceFactory,
                                             final ScenarioIssueRowIdResolver rowIdResolver)
    {
        // The provider, factory and resolver go only to the base class, because no extra query
        // here needs them.
        super(databaseProvider, qScenarioIssueResourceFactory, rowIdResolver);
    }

    @Override
    protected Path<String> getValueColumn(final QScenarioIssueResource table)
    {
        // Tells the base class which column of the resource table holds the value it writes and
        // reads.
        return table.resourceItemKey();
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey itemKey,
                      final List<ScenarioIssueResource> resources)
    {
        // Keys are passed in list order; an empty list goes through the same replaceValues call,
        // which the label side also uses for removal.
        replaceValues(connection, itemKey,
                resources.stream().map(ScenarioIssueResource::getResourceItemKey).collect(Collectors.toList()));
    }

    @Override
    public Map<Long, List<ScenarioIssueResource>> getForScenarioIssues(final ConnectionAdapter connection,
                                                                       final Collection<Long> scenarioIssueIds)
    {
        // Only ids present in the result of readValues get an entry, and each list keeps the order
        // readValues gives.
        final Map<Long, List<ScenarioIssueResource>> result = new HashMap<>();
        for (Map.Entry<Long, List<String>> entry : readValues(connection, scenarioIssueIds).entrySet())
        {
            // DefaultScenarioIssueResource throws on a null key string.
            result.put(entry.getKey(), entry.getValue().stream()
                    .map(DefaultScenarioIssueResource::new)
                    .collect(Collectors.toList()));
        }
        return result;
    }
}
