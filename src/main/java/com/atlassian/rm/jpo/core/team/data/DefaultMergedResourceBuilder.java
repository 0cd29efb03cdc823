/*
 * Collects the fields of a DefaultMergedResource through chained setters and creates a new
 * instance on each build call.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

/**
 * Builder implementation for MergedResource
 */
public class DefaultMergedResourceBuilder
{
    private String itemKey;
    private MergedResourceDescription values;
    private MergedResourceDescription originals;
    private String personItemKey;
    private Optional<ScenarioType> scenarioType;

    public DefaultMergedResourceBuilder(final String itemKey)
    {
        // Unlike DefaultMergedPlanTeamBuilder, this builder gives scenarioType no default, so it
        // stays null unless setScenarioType is called.
        this.itemKey = itemKey;
    }

    public DefaultMergedResourceBuilder setScenarioType(final Optional<ScenarioType> scenarioType)
    {
        this.scenarioType = scenarioType;
        return this;
    }

    public DefaultMergedResourceBuilder setValues(final MergedResourceDescription values)
    {
        this.values = values;
        return this;
    }

    public DefaultMergedResourceBuilder setOriginals(final MergedResourceDescription originals)
    {
        this.originals = originals;
        return this;
    }

    public DefaultMergedResourceBuilder setPersonItemKey(final String personItemKey)
    {
        this.personItemKey = personItemKey;
        return this;
    }

    public DefaultMergedResource build() throws DataValidationException
    {
        // Arguments follow the constructor's order of originals, person key, then values. A person
        // key left unset reaches the constructor as null, where it goes through
        // Validation.notNull.
        return new DefaultMergedResource(itemKey, scenarioType, originals, personItemKey, values);
    }
}
