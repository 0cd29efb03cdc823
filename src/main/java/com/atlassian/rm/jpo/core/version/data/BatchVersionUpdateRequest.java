/*
 * Holds a scenario and an ordered list of update descriptions, and checks that neither they nor
 * any entry are null.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Version changes of a scenario, applied in the order given.
 */
public class BatchVersionUpdateRequest
{
    private final Scenario scenario;
    private final List<BatchVersionUpdateDescription> updates;

    public BatchVersionUpdateRequest(final Scenario scenario, final List<BatchVersionUpdateDescription> updates)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        // Every entry is checked before the copy is made, so a null anywhere fails the whole
        // request; an empty list is accepted.
        for (final BatchVersionUpdateDescription update : Validation.notNull(updates))
        {
            Validation.notNull(update);
        }
        // ImmutableList keeps the caller's order.
        this.updates = ImmutableList.copyOf(updates);
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public List<BatchVersionUpdateDescription> getUpdates()
    {
        return updates;
    }
}
