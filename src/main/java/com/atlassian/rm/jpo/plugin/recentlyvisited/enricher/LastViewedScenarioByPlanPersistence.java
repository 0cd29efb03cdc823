/*
 * Stores, for the current user, which scenario of each plan was viewed last. It can also give back
 * the plan and scenario of the latest visit.
 */
package com.atlassian.rm.jpo.plugin.recentlyvisited.enricher;

import java.util.Map;
import java.util.Optional;

/**
 * The plans the current user visited, with the scenario they last viewed of each.
 */
public interface LastViewedScenarioByPlanPersistence
{
    /**
     * Empty when nothing usable is recorded for the plan.
     */
    Optional<Long> getLastViewedScenario(long planId) throws Exception;

    void setLastViewedScenario(long planId, long scenarioId) throws Exception;

    /**
     * The plan the current user visited last, with its scenario, if any.
     */
    Optional<Map.Entry<Long, Long>> getLastVisitedPlanAndScenario() throws Exception;
}
