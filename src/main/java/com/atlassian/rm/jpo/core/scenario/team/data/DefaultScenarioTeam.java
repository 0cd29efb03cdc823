/*
 * Scenario team value: the team fields from the description, plus an item key and a scenario type,
 * both required. It is built from a description builder, so a team is created with the same field
 * defaults and checks as a plain description.
 */
package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

public class DefaultScenarioTeam extends DefaultScenarioTeamDescription implements ScenarioTeam
{
    private final String itemKey;
    private final ScenarioType scenarioType;

    public DefaultScenarioTeam(final String itemKey, final ScenarioType scenarioType,
                               final DefaultScenarioTeamDescription.Builder description)
            throws DataValidationException
    {
        // The superclass checks the builder's fields first, so an invalid field fails before the
        // key and type are checked.
        super(description);
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public ScenarioType getScenarioType()
    {
        return scenarioType;
    }
}
