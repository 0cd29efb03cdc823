/*
 * Creates QRecentlyVisitedPlan instances for queries, by default under one fixed alias.
 */
package com.atlassian.rm.jpo.plugin.recentlyvisited.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.plugin.recentlyvisited.schema.QRecentlyVisitedPlanFactory")
public class QRecentlyVisitedPlanFactory implements QEntityFactory<QRecentlyVisitedPlan>
{
    private static final String DEFAULT_ALIAS = "recentlyVisitedPlan";

    @Override
    public QRecentlyVisitedPlan table()
    {
        // Every call returns a new instance, all with the same alias. Paths from separate calls
        // can therefore be used together in one query.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QRecentlyVisitedPlan table(final String alias)
    {
        return new QRecentlyVisitedPlan(alias);
    }
}
