/*
 * Builds the plan, the checked scenario id and the resolved project ids of a plan page request,
 * and stores them in a request cache. load always discards the cached value and rebuilds it, and
 * it fails if the plan or the scenario is missing. get only reads the cache without loading, so it
 * can be empty. reload rebuilds the value from the plan and scenario the user visited last.
 */
package com.atlassian.rm.jpo.plugin.views.plan.common;

import com.atlassian.rm.common.env.cache.EnvironmentCacheFactory;
import com.atlassian.rm.common.env.cache.EnvironmentRequestCache;
import com.atlassian.rm.jpo.basics.scenario.ScenarioNotFoundException;
import com.atlassian.rm.jpo.core.configuration.ConfigurationService;
import com.atlassian.rm.jpo.core.issuesource.context.IssueSourceContextService;
import com.atlassian.rm.jpo.core.plan.PlanService;
import com.atlassian.rm.jpo.core.plan.data.DeepPlan;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.plugin.recentlyvisited.enricher.LastViewedScenarioByPlanPersistence;
import com.atlassian.rm.jpo.plugin.views.common.data.PlanNotFoundException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the plan information of the current request. The plan page loads it; the data providers
 * of the same request read it. A provider that finds nothing reloads the plan page the user
 * opened last.
 */
@Component("com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent")
public class CachedPlanInformationComponent
{
    private static final String CACHE_ID = "com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanInformationComponent";
    /**
     * Passed to createRequestCache as the cache timeout; the cache factory sets its unit.
     */
    private static final int CACHE_TIMEOUT = 60;

    private final PlanService planService;
    private final ScenarioService scenarioService;
    private final IssueSourceContextService issueSourceContextService;
    private final ConfigurationService configurationService;
    private final LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence;
    private final EnvironmentRequestCache<CachedPlanInformation> cache;

    @Autowired
    public CachedPlanInformationComponent(final PlanService planService,
                                          final ScenarioService scenarioService,
                                          final IssueSourceContextService issueSourceContextService,
                                          final ConfigurationService configurationService,
                                          final LastViewedScenarioByPlanPersistence lastViewedScenarioByPlanPersistence,
                                          final EnvironmentCacheFactory cacheFactory)
    {
        this.planService = planService;
        this.scenarioService = scenarioService;
        this.issueSourceContextService = issueSourceContextService;
        this.configurationService = configurationService;
        this.lastViewedScenarioByPlanPersistence = lastViewedScenarioByPlanPersistence;
        // One cache for this component, named by CACHE_ID, holding a single CachedPlanInformation.
        this.cache = cacheFactory.createRequestCache(CACHE_ID, CACHE_TIMEOUT);
    }

    /**
     * Loads the plan and scenario for this request. The projects are resolved within the
     * configured project limit; more projects than that raise ProjectLimitExceededException.
     */
    public CachedPlanInformation load(final long planId, final long scenarioId) throws Exception
    {
        // Invalidating first makes getOrLoad rebuild on every call, so a later load for another
        // plan or scenario replaces the earlier entry instead of returning it.
        cache.invalidate();
        return cache.getOrLoad(() -> {
            // A missing plan raises PlanNotFoundException before the scenario is looked up.
            DeepPlan plan = planService.getPlan(planId).orElseThrow(() -> new PlanNotFoundException(planId));
            // The scenario is only checked for existence in this plan, and just its id is stored.
            if (!scenarioService.getScenario(planId, scenarioId).isPresent())
            {
                throw new ScenarioNotFoundException(planId, scenarioId);
            }
            // The project ids are resolved with the configured project limit.
            Set<Long> projectIds = issueSourceContextService.getProjectIdsForPlan(Optional.of(scenarioId), plan,
                    configurationService.get().getProjectLimit(), false);
            return new CachedPlanInformation(plan, scenarioId, projectIds);
        });
    }

    public Optional<CachedPlanInformation> get()
    {
        // Returns only what an earlier load or reload stored; it loads nothing itself.
        return cache.get();
    }

    public CachedPlanInformation reload() throws Exception
    {
        // The last visit is one entry, with the plan id as key and the scenario id as value.
        Optional<Map.Entry<Long, Long>> lastVisited = lastViewedScenarioByPlanPersistence.getLastVisitedPlanAndScenario();
        if (!lastVisited.isPresent())
        {
            // Without a recorded visit there is nothing to reload, so this throws instead of
            // returning empty.
            throw new IllegalStateException("No plan page was opened, so there is no plan information to load.");
        }
        // Goes through load, so the cache is invalidated and refilled just as it is for the plan
        // page.
        return load(lastVisited.get().getKey(), lastVisited.get().getValue());
    }
}
