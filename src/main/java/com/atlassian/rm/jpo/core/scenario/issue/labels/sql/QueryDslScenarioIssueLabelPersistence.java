/*
 * Stores and reads scenario issue labels through QueryDSL. Writes and the batch read go through
 * the shared value-list base class, which this class points at the label column. Labels pass to
 * the base as plain strings and come back wrapped in DefaultScenarioIssueLabel. Only getAllLabels
 * builds its own query, joining labels to their issues to scope them by scenario.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.labels.ScenarioIssueLabelPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.DefaultScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.labels.schema.QScenarioIssueLabel;
import com.atlassian.rm.jpo.core.scenario.issue.labels.schema.QScenarioIssueLabelFactory;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory;
import com.atlassian.rm.jpo.core.scenario.issue.sql.BaseScenarioIssueValueListPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver;
import com.querydsl.core.types.Path;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.labels.sql.QueryDslScenarioIssueLabelPersistence")
public class QueryDslScenarioIssueLabelPersistence
        extends BaseScenarioIssueValueListPersistence<QScenarioIssueLabel, String>
        implements ScenarioIssueLabelPersistence
{
    /**
     * These are kept here as well as in the base class because getAllLabels builds its own query
     * with them.
     */
    private final DatabaseProvider databaseProvider;
    private final QScenarioIssueLabelFactory qScenarioIssueLabelFactory;
    private final QScenarioIssueFactory qScenarioIssueFactory;

    @Autowired
    QueryDslScenarioIssueLabelPersistence(final DatabaseProvider databaseProvider,
                                          final QScenarioIssueLabelFactory qScenarioIssueLabelFactory,
                                          final QScenarioIssueFactory qScenarioIssueFactory,
                                          final ScenarioIssueRowIdResolver rowIdResolver)
    {
        // The base receives the same provider and label factory, so its writes and the query below
        // use the same table mapping.
        super(databaseProvider, qScenarioIssueLabelFactory, rowIdResolver);
        this.databaseProvider = databaseProvider;
        this.qScenarioIssueLabelFactory = qScenarioIssueLabelFactory;
        this.qScenarioIssueFactory = qScenarioIssueFactory;
    }

    /**
     * Tells the base class which column of the label table holds the value it writes and reads.
     */
    @Override
    protected Path<String> getValueColumn(final QScenarioIssueLabel table)
    {
        return table.label();
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey itemKey, final List<ScenarioIssueLabel> labels)
    {
        replaceValues(connection, itemKey,
                labels.stream().map(ScenarioIssueLabel::getLabel).collect(Collectors.toList()));
    }

    @Override
    public void remove(final ConnectionAdapter connection, final RangedItemKey itemKey)
    {
        // Removal is the same as storing an empty list, so both go through the same replaceValues
        // path.
        replaceValues(connection, itemKey, Collections.emptyList());
    }

    @Override
    public Map<Long, List<ScenarioIssueLabel>> getForScenarioIssues(final ConnectionAdapter connection,
                                                                   final Collection<Long> scenarioIssueIds)
    {
        // Only ids present in the result of readValues get an entry, and each list keeps the order
        // readValues gives.
        final Map<Long, List<ScenarioIssueLabel>> result = new HashMap<>();
        for (Map.Entry<Long, List<String>> entry : readValues(connection, scenarioIssueIds).entrySet())
        {
            // Each string is wrapped in DefaultScenarioIssueLabel, whose constructor throws on a
            // null value.
            result.put(entry.getKey(), entry.getValue().stream()
                    .map(DefaultScenarioIssueLabel::new)
                    .collect(Collectors.toList()));
        }
        return result;
    }

    @Override
    public Set<String> getAllLabels(final long scenarioId) throws Exception
    {
        return databaseProvider.run(connection -> {
            final QScenarioIssueLabel table = qScenarioIssueLabelFactory.table();
            final QScenarioIssue issue = qScenarioIssueFactory.table();
            // If two issues of the scenario are both labelled "ui", selectDistinct yields one
            // "ui"; the inner join keeps only label rows whose issue row exists.
            final List<String> labels = connection.query()
                    .selectDistinct(table.label())
                    .from(table)
                    .innerJoin(issue).on(issue.id().eq(table.scenarioIssue()))
                    .where(issue.scenario().eq(scenarioId))
                    .fetch();
            // TreeSet sorts in natural, case-sensitive order, so "UI" and "ui" are both kept.
            return new TreeSet<>(labels);
        });
    }
}
