/*
 * Merged team that adds a plan-team flag and a shareable flag to the item key, scenario type,
 * values and originals kept by BaseScenariofiableItem.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.Optional;

/**
 * Default implementation of {@link MergedPlanTeam}.
 */

public class DefaultMergedPlanTeam extends BaseScenariofiableItem<MergedTeamDescription> implements MergedPlanTeam
{

    /**
     * Stored as given by the caller; DefaultMergedPlanTeamBuilder defaults it to false.
     */
    private final boolean isPlanTeam;
    private final boolean shareable;

    public DefaultMergedPlanTeam(final String itemKey, final Optional<ScenarioType> scenarioType, final boolean isPlanTeam, final boolean shareable,
                                 final MergedTeamDescription values, final MergedTeamDescription originals)
        throws DataValidationException
    {
        // Only this base constructor call can raise the declared DataValidationException here; the
        // two flags are stored unchecked.
        super(itemKey, scenarioType, values, originals);

        this.isPlanTeam = isPlanTeam;
        this.shareable = shareable;
    }

    @Override
    public boolean isPlanTeam()
    {
        return isPlanTeam;
    }

    @Override
    public boolean isShareable()
    {
        return shareable;
    }
}
