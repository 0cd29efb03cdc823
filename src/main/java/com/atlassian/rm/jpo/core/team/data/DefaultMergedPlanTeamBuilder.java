/*
 * Collects the fields of a DefaultMergedPlanTeam through chained setters and creates one on build.
 * Each build call makes a new instance from the current field values, so one builder can produce
 * several teams.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

/**
 * Builder implementation to DefaultMergedPlanTeam.
 */
public class DefaultMergedPlanTeamBuilder
{

    private String itemKey;
    private MergedTeamDescription values;
    private MergedTeamDescription originals;
    private boolean isPlanTeam;
    private boolean shareable;
    private Optional<ScenarioType> scenarioType;

    public DefaultMergedPlanTeamBuilder(final String itemKey)
    {
        this.itemKey = itemKey;
        // Defaults are no scenario type and both flags false; values and originals stay null until
        // set.
        this.scenarioType = Optional.empty();
        this.isPlanTeam = false;
        this.shareable = false;
    }

    public DefaultMergedPlanTeamBuilder setScenarioType(final Optional<ScenarioType> scenarioType)
    {
        this.scenarioType = scenarioType;
        return this;
    }

    public DefaultMergedPlanTeamBuilder setValues(final MergedTeamDescription values)
    {
        this.values = values;
        return this;
    }

    public DefaultMergedPlanTeamBuilder setOriginals(final MergedTeamDescription originals)
    {
        this.originals = originals;
        return this;
    }

    public DefaultMergedPlanTeamBuilder setIsPlanTeam(final boolean isPlanTeam)
    {
        this.isPlanTeam = isPlanTeam;
        return this;
    }

    public DefaultMergedPlanTeamBuilder setShareable(final boolean shareable)
    {
        this.shareable = shareable;
        return this;
    }

    public DefaultMergedPlanTeam build() throws DataValidationException
    {
        // Arguments are reordered to match the constructor, which takes the flags before values
        // and originals. Any validation failure surfaces here, not in the setters.
        return new DefaultMergedPlanTeam(itemKey, scenarioType, isPlanTeam, shareable, values, originals);
    }
}
