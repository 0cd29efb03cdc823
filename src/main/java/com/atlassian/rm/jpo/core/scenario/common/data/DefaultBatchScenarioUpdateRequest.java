/*
 * Adds to the batch request one description, checked through Validation.notNull, that applies to
 * all the given items.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Collection;

public class DefaultBatchScenarioUpdateRequest<D> extends DefaultBatchScenarioRequest implements BatchScenarioUpdateRequest<D>
{
    private final D description;

    /**
     * The description comes before the item keys here, unlike the order in which the superclass
     * constructor takes them.
     */
    public DefaultBatchScenarioUpdateRequest(final Scenario scenario, final D description, final Collection<String> itemKeys)
            throws DataValidationException
    {
        super(scenario, itemKeys);
        this.description = Validation.notNull(description);
    }

    @Override
    public D getDescription()
    {
        return description;
    }
}
