/*
 * Request to add abilities in a scenario for one person and a list of skill keys.
 */
package com.atlassian.rm.jpo.core.scenario.ability.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScenarioAbilityAddRequest extends ScenarioAddRequest<ScenarioAbilityDescription>
{
    private final String personItemKey;
    private final List<String> skillItemKeys;

    public ScenarioAbilityAddRequest(final Scenario scenario, final String personItemKey,
                                     final Collection<String> skillItemKeys) throws DataValidationException
    {
        // Every ability request shares the member-less EMPTY description, because the base request
        // expects one.
        super(scenario, ScenarioAbilityDescription.EMPTY);
        this.personItemKey = Validation.notNull(personItemKey);
        // The keys are copied into a new list, so later changes to the caller's collection do not
        // reach the request. getSkillItemKeys hands out this list itself, not a copy.
        this.skillItemKeys = new ArrayList<>(Validation.notNull(skillItemKeys));
    }

    public String getPersonItemKey()
    {
        return personItemKey;
    }

    public List<String> getSkillItemKeys()
    {
        return skillItemKeys;
    }
}
