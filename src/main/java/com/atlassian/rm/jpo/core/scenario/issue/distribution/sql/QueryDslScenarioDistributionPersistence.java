/*
 * Stores scenario skill distributions with QueryDSL on the connection the caller passes in. Every
 * write replaces: it resolves the issue's row id from the ranged item key, deletes that issue's
 * rows of one kind (current or original) and inserts one row per skill in a single batch. Reads
 * collect rows of one kind for many issue row ids and rebuild one DefaultEstimateDistribution per
 * issue in stored row order. The original flag runs through both paths, so the two kinds never
 * overwrite each other or mix.
 */
package com.atlassian.rm.jpo.core.scenario.issue.distribution.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.ScenarioDistributionPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.data.DefaultEstimateDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistribution;
import com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory;
import com.atlassian.rm.jpo.core.scenario.issue.sql.ScenarioIssueRowIdResolver;
import com.querydsl.core.Tuple;
import com.querydsl.sql.dml.SQLInsertClause;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.distribution.sql.QueryDslScenarioDistributionPersistence")
public class QueryDslScenarioDistributionPersistence extends BaseCascadingDeletePersistence<QScenarioIssueDistribution>
        implements ScenarioDistributionPersistence
{
    private final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory;
    private final ScenarioIssueRowIdResolver rowIdResolver;

    @Autowired
    QueryDslScenarioDistributionPersistence(final DatabaseProvider databaseProvider,
                                            final QScenarioIssueDistributionFactory qScenarioIssueDistributionFactory,
                                            final ScenarioIssueRowIdResolver rowIdResolver)
    {
        super(databaseProvider, qScenarioIssueDistributionFactory, new ArrayList<>());
        this.qScenarioIssueDistributionFactory = qScenarioIssueDistributionFactory;
        this.rowIdResolver = rowIdResolver;
    }

    @Override
    public void store(final ConnectionAdapter connection, final RangedItemKey itemKey,
                      final Optional<EstimateDistribution> distribution)
    {
        replace(connection, itemKey, distribution, false);
    }

    @Override
    public void storeOriginal(final ConnectionAdapter connection, final RangedItemKey itemKey,
                              final Optional<EstimateDistribution> distribution)
    {
        replace(connection, itemKey, distribution, true);
    }

    /**
     * Example: storing {a=0.6, b=0.4} over an existing {a=1.0} removes the one old row and inserts
     * two new ones, both with the same original flag.
     */
    private void replace(final ConnectionAdapter connection, final RangedItemKey itemKey,
                         final Optional<EstimateDistribution> distribution, final boolean original)
    {
        // Rows are keyed by the issue's row id, so the ranged item key must be resolved before
        // anything can be deleted or inserted.
        final long rowId = rowIdResolver.getRowId(connection, itemKey);
        final QScenarioIssueDistribution table = qScenarioIssueDistributionFactory.table();
        // The delete is limited to one kind, so storing the current distribution leaves the
        // original rows alone, and the other way round.
        connection.query().delete(table)
                .where(table.scenarioIssue().eq(rowId).and(table.original().eq(original)))
                .execute();

        // An empty Optional or an empty map clears the stored rows and inserts nothing. A later
        // read then returns no entry for that issue, not an empty distribution.
        if (!distribution.isPresent() || distribution.get().getDistribution().isEmpty())
        {
            return;
        }
        // Each set chain followed by addBatch queues one row. Because empty input returned above,
        // at least one row is always queued before the single execute.
        final SQLInsertClause insert = connection.query().insert(table);
        for (Map.Entry<String, Double> share : distribution.get().getDistribution().entrySet())
        {
            insert.set(table.scenarioIssue(), rowId)
                    .set(table.skill(), share.getKey())
                    .set(table.share(), share.getValue())
                    .set(table.original(), original)
                    .addBatch();
        }
        insert.execute();
    }

    @Override
    public Map<Long, EstimateDistribution> getForScenarioIssues(final ConnectionAdapter connection,
                                                                final Collection<Long> scenarioIssueIds,
                                                                final boolean original)
    {
        final Map<Long, EstimateDistribution> result = new HashMap<>();
        // Returns at once for an empty id collection, so no query with an empty IN list is ever
        // built.
        if (scenarioIssueIds.isEmpty())
        {
            return result;
        }
        final QScenarioIssueDistribution table = qScenarioIssueDistributionFactory.table();
        // Ordering by ascending row id returns rows in insert order. The LinkedHashMap below then
        // keeps each issue's skills in the order they were stored.
        final List<Tuple> tuples = connection.query()
                .select(table.scenarioIssue(), table.skill(), table.share())
                .from(table)
                .where(table.scenarioIssue().in(scenarioIssueIds).and(table.original().eq(original)))
                .orderBy(table.id().asc())
                .fetch();
        final Map<Long, Map<String, Double>> shares = new HashMap<>();
        for (Tuple tuple : tuples)
        {
            // Groups the rows by issue row id. If one skill appeared twice for the same issue, the
            // share from the later row would win.
            shares.computeIfAbsent(tuple.get(table.scenarioIssue()), id -> new LinkedHashMap<>())
                    .put(tuple.get(table.skill()), tuple.get(table.share()));
        }
        // Only issues that have rows get an entry, so callers must treat a missing key as no
        // distribution. The constructor also drops any row whose skill or share is null.
        for (Map.Entry<Long, Map<String, Double>> entry : shares.entrySet())
        {
            result.put(entry.getKey(), new DefaultEstimateDistribution(entry.getValue()));
        }
        return result;
    }
}
