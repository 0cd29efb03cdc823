/*
 * Turns scenario resource availabilities into environment availabilities, either as a plain list
 * or inside a ScenarioField whose changed, deleted or unchanged state is kept.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;
import com.atlassian.rm.jpo.env.resources.DefaultResourceAvailability;
import com.atlassian.rm.jpo.env.resources.ResourceAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ScenarioResourceAvailabilityConverter
{
    private ScenarioResourceAvailabilityConverter()
    {
    }

    /**
     * A changed field keeps its Optional, converting a present list and leaving an absent one
     * absent; deleted stays deleted and anything else is unchanged. isChanged is checked first, so
     * it wins over isDeleted.
     */
    public static ScenarioField<List<ResourceAvailability>> fromScenario(
            final ScenarioField<List<ScenarioResourceAvailability>> availabilities) throws DataValidationException
    {
        if (availabilities.isChanged())
        {
            final Optional<List<ScenarioResourceAvailability>> value = availabilities.getValue();
            return ScenarioField.createChanged(value.isPresent()
                    ? Optional.of(toEnvironment(value.get()))
                    : Optional.<List<ResourceAvailability>>empty());
        }
        if (availabilities.isDeleted())
        {
            return ScenarioField.createDeleted();
        }
        return ScenarioField.createUnchanged();
    }

    /**
     * Copies weekly hours, title, start and end entry by entry, keeping order and size, e.g. two
     * entries give a two-entry list; an empty list gives an empty list.
     */
    public static List<ResourceAvailability> toEnvironment(final List<ScenarioResourceAvailability> availabilities)
    {
        final List<ResourceAvailability> result = new ArrayList<>(availabilities.size());
        for (final ScenarioResourceAvailability availability : availabilities)
        {
            result.add(new DefaultResourceAvailability(availability.getWeeklyHours(), availability.getTitle(),
                    availability.getStart(), availability.getEnd()));
        }
        return result;
    }
}
