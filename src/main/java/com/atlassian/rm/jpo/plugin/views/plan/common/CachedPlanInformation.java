package com.atlassian.rm.jpo.plugin.views.plan.common;

import com.atlassian.rm.jpo.core.plan.data.DeepPlan;

import java.util.Set;

/**
 * What a plan page request loaded once for all its parts: the plan, the scenario shown and the
 * projects the plan's sources cover.
 */
public class CachedPlanInformation
{
    private final DeepPlan plan;
    private final long scenarioId;
    private final Set<Long> projectIds;

    public CachedPlanInformation(final DeepPlan plan, final long scenarioId, final Set<Long> projectIds)
    {
        this.plan = plan;
        this.scenarioId = scenarioId;
        this.projectIds = projectIds;
    }

    public DeepPlan getPlan()
    {
        return plan;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public Set<Long> getProjectIds()
    {
        return projectIds;
    }
}
