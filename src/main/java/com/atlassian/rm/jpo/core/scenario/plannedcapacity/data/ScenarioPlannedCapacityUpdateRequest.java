/*
 * A batch update for planned capacities within one scenario: a single description is applied to
 * every item key in the collection.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;

import java.util.Collection;

public class ScenarioPlannedCapacityUpdateRequest extends DefaultBatchScenarioUpdateRequest<ScenarioPlannedCapacityDescription>
{
    public ScenarioPlannedCapacityUpdateRequest(final Scenario scenario,
                                                final ScenarioPlannedCapacityDescription description,
                                                final Collection<String> itemKeys) throws DataValidationException
    {
        // This class adds no checks of its own, so any DataValidationException comes from the
        // superclass constructor.
        super(scenario, description, itemKeys);
    }
}
