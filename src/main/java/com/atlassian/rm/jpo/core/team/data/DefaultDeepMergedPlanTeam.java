/*
 * Pairs a MergedPlanTeam with a list of deep resources. The resource list comes from its own
 * field, and every team property is answered by delegating to the wrapped team.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.List;
import java.util.Optional;

/**
 * Default implementation of {@link DeepMergedPlanTeam}
 */
public class DefaultDeepMergedPlanTeam implements DeepMergedPlanTeam
{
    private final List<DeepMergedResource> resources;
    private final MergedPlanTeam mergedPlanTeam;

    public DefaultDeepMergedPlanTeam(final MergedPlanTeam mergedPlanTeam, final List<DeepMergedResource> resources)
    {
        // The list is stored as passed, without a copy, so later changes by the caller show
        // through getResources.
        this.resources = resources;
        this.mergedPlanTeam = mergedPlanTeam;
    }

    @Override
    public List<DeepMergedResource> getResources()
    {
        return resources;
    }

    @Override
    public String getItemKey()
    {
        // Identity and scenario data come from the wrapped team, so two wrappers around one team
        // agree on these values.
        return mergedPlanTeam.getItemKey();
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return mergedPlanTeam.getScenarioType();
    }

    @Override
    public MergedTeamDescription getValues()
    {
        return mergedPlanTeam.getValues();
    }

    @Override
    public MergedTeamDescription getOriginals()
    {
        return mergedPlanTeam.getOriginals();
    }

    @Override
    public boolean isPlanTeam()
    {
        return mergedPlanTeam.isPlanTeam();
    }

    @Override
    public boolean isShareable()
    {
        return mergedPlanTeam.isShareable();
    }
}
