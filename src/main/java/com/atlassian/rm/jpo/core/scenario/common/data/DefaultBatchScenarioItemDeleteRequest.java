/*
 * The plain delete request: all state and checks come from DefaultBatchScenarioRequest, and only
 * the BatchScenarioItemDeleteRequest type is added.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Collection;

public class DefaultBatchScenarioItemDeleteRequest extends DefaultBatchScenarioRequest implements BatchScenarioItemDeleteRequest
{
    public DefaultBatchScenarioItemDeleteRequest(final Scenario scenario, final Collection<String> itemKeys)
            throws DataValidationException
    {
        super(scenario, itemKeys);
    }
}
