/*
 * Request object holding the scenario and the item keys that
 * getSprintsForItemKeysWithoutPermissionCheck reads, both fixed after construction.
 */
package com.atlassian.rm.jpo.core.sprint.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Asks for the sprints with the given item keys (sprint ids) as the scenario sees them.
 */
public class SprintsForItemKeysGetRequest
{
    private final Scenario scenario;
    private final Set<String> itemKeys;

    public SprintsForItemKeysGetRequest(final Scenario scenario, final Set<String> itemKeys)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        // The keys are copied into a LinkedHashSet, so later changes to the caller's set don't
        // show here and iteration keeps the caller's order. The wrapper makes getItemKeys
        // read-only.
        this.itemKeys = Collections.unmodifiableSet(new LinkedHashSet<>(Validation.notNull(itemKeys)));
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public Set<String> getItemKeys()
    {
        return itemKeys;
    }
}
