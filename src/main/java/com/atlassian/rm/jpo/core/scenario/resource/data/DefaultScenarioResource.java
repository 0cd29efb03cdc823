/*
 * Represents a complete scenario resource. It adds an item key, a scenario type, and optional
 * person and team keys to the shared description fields. The superclass validates weekly hours and
 * dates before this constructor checks its own values for null. The extractor builds one of these
 * for each stored row.
 */
package com.atlassian.rm.jpo.core.scenario.resource.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;

import java.util.List;
import java.util.Optional;

public class DefaultScenarioResource extends DefaultScenarioResourceDescription implements ScenarioResource
{
    private final String itemKey;
    private final ScenarioType scenarioType;
    private final Optional<String> personItemKey;
    private final Optional<String> teamItemKey;

    public DefaultScenarioResource(final String itemKey,
                                   final ScenarioType scenarioType,
                                   final Optional<String> personItemKey,
                                   final Optional<String> teamItemKey,
                                   final ScenarioField<Double> weeklyHours,
                                   final ScenarioField<Long> joinDate,
                                   final ScenarioField<Long> leaveDate,
                                   final ScenarioField<List<ScenarioResourceAvailability>> availabilities)
            throws DataValidationException
    {
        // The superclass checks must pass first. A negative weekly hours value or a leave date
        // before the join date throws before any key is validated.
        super(weeklyHours, joinDate, leaveDate, availabilities);
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
        // The person and team keys must be passed as Optional values, never null. An absent key is
        // Optional.empty().
        this.personItemKey = Validation.notNull(personItemKey);
        this.teamItemKey = Validation.notNull(teamItemKey);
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

    @Override
    public Optional<String> getPersonItemKey()
    {
        return personItemKey;
    }

    @Override
    public Optional<String> getTeamItemKey()
    {
        return teamItemKey;
    }
}
