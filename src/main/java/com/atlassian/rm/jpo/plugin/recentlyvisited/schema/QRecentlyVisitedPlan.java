/*
 * Describes the table as QueryDSL paths. Each column is created once per instance, and accessors
 * give queries the same path objects.
 */
package com.atlassian.rm.jpo.plugin.recentlyvisited.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per user and plan: the scenario the user last viewed and when.
 */
public class QRecentlyVisitedPlan extends QEntity<QRecentlyVisitedPlan>
{
    private final StringPath userKey = createStringColumn("userKey", "USER_KEY");
    /**
     * Declared as a foreign key to the plan table.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * A plain long column, not a foreign key. This is why getLastViewedScenario joins the scenario
     * table to check that the scenario still exists in the plan.
     */
    private final NumberPath<Long> scenario = createLongColumn("scenario", "SCENARIO_ID");
    /**
     * Holds System.currentTimeMillis() from the latest visit.
     */
    private final NumberPath<Long> visited = createLongColumn("visited", "VISITED");

    public QRecentlyVisitedPlan(final String alias)
    {
        super(QRecentlyVisitedPlan.class, alias, "RECENTLY_VISITED_PLAN");
    }

    public StringPath userKey()
    {
        return userKey;
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> scenario()
    {
        return scenario;
    }

    public NumberPath<Long> visited()
    {
        return visited;
    }
}
