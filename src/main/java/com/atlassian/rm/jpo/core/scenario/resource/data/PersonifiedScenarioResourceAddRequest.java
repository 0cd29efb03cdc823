/*
 * Asks to add a resource to a scenario on behalf of a specific person in a specific team. The
 * scenario and description go to the shared add-request base. Unlike ScenarioResource, here both
 * keys are required strings.
 */
package com.atlassian.rm.jpo.core.scenario.resource.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;

public class PersonifiedScenarioResourceAddRequest extends ScenarioAddRequest<ScenarioResourceDescription>
{
    private final String teamItemKey;
    private final String personItemKey;

    public PersonifiedScenarioResourceAddRequest(final Scenario scenario, final String teamItemKey,
                                                 final ScenarioResourceDescription description,
                                                 final String personItemKey) throws DataValidationException
    {
        super(scenario, description);
        // Both keys are checked only after the base constructor has accepted the scenario and the
        // description. Null for either key throws DataValidationException.
        this.teamItemKey = Validation.notNull(teamItemKey);
        this.personItemKey = Validation.notNull(personItemKey);
    }

    public String getTeamItemKey()
    {
        return teamItemKey;
    }

    public String getPersonItemKey()
    {
        return personItemKey;
    }
}
