/*
 * Holds the scenario and item keys of a batch request, fixed at construction. It is the base of
 * the revert, update and delete requests.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DefaultBatchScenarioRequest implements BatchScenarioRequest
{
    private final Scenario scenario;
    private final List<String> itemKeys;

    public DefaultBatchScenarioRequest(final Scenario scenario, final Collection<String> itemKeys)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        // Copying into an unmodifiable list means later edits to the caller's collection are not
        // seen, and callers of getItemKeys cannot edit it. Duplicates and order are kept.
        this.itemKeys = Collections.unmodifiableList(new ArrayList<>(Validation.notNull(itemKeys)));
    }

    @Override
    public Scenario getScenario()
    {
        return scenario;
    }

    @Override
    public List<String> getItemKeys()
    {
        return itemKeys;
    }
}
