/*
 * Forwards plan visits to the last-viewed-scenario store, so a later plan page can reopen the
 * scenario recorded here.
 */
package com.atlassian.rm.jpo.plugin.views.common.recentlyviewed;

import com.atlassian.rm.jpo.plugin.recentlyvisited.enricher.LastViewedScenarioByPlanPersistence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Records the plan pages the current user opens, so that the plan opens again on the scenario
 * viewed last.
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.recentlyviewed.RecentlyViewedComponent")
public class RecentlyViewedComponent
{
    private final LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence;

    @Autowired
    public RecentlyViewedComponent(final LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence)
    {
        this.lastViewedScenarioByPlanPersistence = lastViewedScenarioByPlanPersistence;
    }

    public void addRecentlyVisited(final long planId, final long scenarioId) throws Exception
    {
        // Exceptions from the store pass through unchanged. The QueryDSL store records nothing for
        // an anonymous user, and it replaces any earlier scenario stored for the same user and
        // plan.
        lastViewedScenarioByPlanPersistence.setLastViewedScenario(planId, scenarioId);
    }
}
