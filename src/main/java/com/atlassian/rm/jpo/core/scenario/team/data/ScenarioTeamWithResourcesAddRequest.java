/*
 * Team add request that also carries the item keys of the people to attach to the new team. The
 * scenario and description go to the base add request, and the person keys must be non-null.
 */
package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;

import java.util.LinkedHashSet;

public class ScenarioTeamWithResourcesAddRequest extends ScenarioAddRequest<ScenarioTeamDescription>
{
    /**
     * A LinkedHashSet keeps the keys in insertion order without duplicates, so adding the same
     * person twice has no effect.
     */
    private final LinkedHashSet<String> personItemKeys;

    public ScenarioTeamWithResourcesAddRequest(final Scenario scenario, final ScenarioTeamDescription description,
                                               final LinkedHashSet<String> personItemKeys)
            throws DataValidationException
    {
        super(scenario, description);
        this.personItemKeys = Validation.notNull(personItemKeys);
    }

    public LinkedHashSet<String> getPersonItemKeys()
    {
        return personItemKeys;
    }
}
