/*
 * Keeps the component id list of each scenario issue. It leaves all SQL to
 * BaseScenarioIssueValueListPersistence, which receives the table factory and the row id resolver.
 * This class only names componentId as the value column. store and getForScenarioIssues forward
 * unchanged to the base class's replaceValues and readValues, so any change in those base methods
 * changes component handling directly.
 */
package com.atlassian.rm.jpo.core.scenario.issue.component.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.component.ScenarioIssueComponentPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.component.schema.QScenarioIssueComponent;
import com.atlassian.rm.jpo.core.scenario.issue.component.schema.QScenarioIssueComponentFactory;
import com.atlassian.rm.jpo.core.scenario.issue.sql.BaseScenarioIssueValueListPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver;
import com.querydsl.core.types.Path;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.component.sql.QueryDslScenarioIssueComponentPersistence")
public class QueryDslScenarioIssueComponentPersistence
        extends BaseScenarioIssueValueListPersistence<QScenarioIssueComponent, Long>
        implements ScenarioIssueComponentPersistence
{
    @Autowired
    QueryDslScenarioIssueComponentPersistence(final DatabaseProvider databaseProvider,
                                              final QScenarioIssueComponentFactory qScenarioIssueComponentFactory,
                                              final ScenarioIssueRowIdResolver rowIdResolver)
    {
        super(databaseProvider, qScenarioIssueComponentFactory, rowIdResolver);
    }

    /**
     * Tells the base class which column holds the list values; everything else, including the
     * issue foreign key handling, comes from the base.
     */
    @Override
    protected Path<Long> getValueColumn(final QScenarioIssueComponent table)
    {
        return table.componentId();
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey itemKey, final List<Long> componentIds)
    {
        // Delegates entirely to replaceValues with the item key and the list, so whatever that
        // method does with an empty list also applies here.
        replaceValues(connection, itemKey, componentIds);
    }

    @Override
    public Map<Long, List<Long>> getForScenarioIssues(final ConnectionAdapter connection,
                                                      final Collection<Long> scenarioIssueIds)
    {
        // Returns the base readValues result as is.
        return readValues(connection, scenarioIssueIds);
    }
}
