/*
 * Keeps the current user's recently visited plans in the RECENTLY_VISITED_PLAN table using
 * QueryDSL queries. Each query runs inside databaseProvider.run. Every method first resolves the
 * current user key, and with no user it reads nothing or writes nothing. The write keeps one row
 * per user and plan, and the reads pick rows by plan or by latest visit time.
 */
package com.atlassian.rm.jpo.plugin.recentlyvisited.enricher;

import com.atlassian.rm.common.env.meta.EnvironmentAuthenticationContextService;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenarioFactory;
import com.atlassian.rm.jpo.plugin.recentlyvisited.schema.QRecentlyVisitedPlan;
import com.atlassian.rm.jpo.plugin.recentlyvisited.schema.QRecentlyVisitedPlanFactory;
import com.querydsl.core.Tuple;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.recentlyvisited.enricher.QueryDslLastViewedScenarioByPlanPersistence")
public class QueryDslLastViewedScenarioByPlanPersistence implements LastViewedScenarioByPlanPersistence
{
    private final DatabaseProvider databaseProvider;
    private final QRecentlyVisitedPlanFactory tableFactory;
    private final EnvironmentAuthenticationContextService authenticationContextService;
    private final QScenarioFactory scenarioTableFactory;

    @Autowired
    public QueryDslLastViewedScenarioByPlanPersistence(final DatabaseProvider databaseProvider,
                                                       final QRecentlyVisitedPlanFactory tableFactory,
                                                       final EnvironmentAuthenticationContextService authenticationContextService,
                                                       final QScenarioFactory scenarioTableFactory)
    {
        this.databaseProvider = databaseProvider;
        this.tableFactory = tableFactory;
        this.authenticationContextService = authenticationContextService;
        this.scenarioTableFactory = scenarioTableFactory;
    }

    @Override
    public Optional<Long> getLastViewedScenario(final long planId) throws Exception
    {
        // With no logged-in user, the method returns empty without touching the database.
        final String userKey = authenticationContextService.getCurrentUserKey();
        if (userKey == null)
        {
            return Optional.empty();
        }
        // fetchFirst returns null when no row matches, and ofNullable turns that into empty.
        return Optional.ofNullable(databaseProvider.run(connection -> {
            QRecentlyVisitedPlan table = tableFactory.table();
            QScenario scenario = scenarioTableFactory.table();
            // Only a scenario that still exists in the plan counts.
            return connection.query().select(table.scenario()).from(table)
                    .innerJoin(scenario).on(scenario.id().eq(table.scenario()), scenario.plan().eq(planId))
                    .where(table.userKey().eq(userKey), table.plan().eq(planId))
                    .fetchFirst();
        }));
    }

    @Override
    public void setLastViewedScenario(final long planId, final long scenarioId) throws Exception
    {
        // An anonymous visit is silently not recorded.
        final String userKey = authenticationContextService.getCurrentUserKey();
        if (userKey == null)
        {
            return;
        }
        databaseProvider.run(connection -> {
            QRecentlyVisitedPlan table = tableFactory.table();
            // Deleting before inserting keeps at most one row per user and plan. Without the
            // delete, each visit would add a row, and the read's fetchFirst could return any of
            // them.
            connection.query().delete(table).where(table.userKey().eq(userKey), table.plan().eq(planId)).execute();
            connection.query().insert(table)
                    .set(table.userKey(), userKey)
                    .set(table.plan(), planId)
                    .set(table.scenario(), scenarioId)
                    .set(table.visited(), System.currentTimeMillis())
                    .execute();
        });
    }

    @Override
    public Optional<Map.Entry<Long, Long>> getLastVisitedPlanAndScenario() throws Exception
    {
        final String userKey = authenticationContextService.getCurrentUserKey();
        if (userKey == null)
        {
            return Optional.empty();
        }
        Tuple row = databaseProvider.run(connection -> {
            QRecentlyVisitedPlan table = tableFactory.table();
            return connection.query().select(table.plan(), table.scenario()).from(table)
                    .where(table.userKey().eq(userKey))
                    .orderBy(table.visited().desc(), table.id().desc())
                    .fetchFirst();
        });
        if (row == null)
        {
            return Optional.empty();
        }
        // A fresh table from the factory has the same default alias. Its paths therefore match the
        // ones used in the query, and Tuple.get can find the values.
        QRecentlyVisitedPlan table = tableFactory.table();
        return Optional.of(new AbstractMap.SimpleImmutableEntry<>(row.get(table.plan()), row.get(table.scenario())));
    }
}
