/*
 * Immutable request naming a scenario and the custom field ids to detach; the plan id is not
 * stored but read from the scenario on each call.
 */
package com.atlassian.rm.jpo.core.plancustomfield.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

public final class PlanCustomFieldBatchDeleteRequest
{
    private final Scenario scenario;
    private final ImmutableSet<Long> customFieldIds;

    public PlanCustomFieldBatchDeleteRequest(final Scenario scenario, final Collection<Long> customFieldIds)
            throws DataValidationException
    {
        // A null scenario or collection is rejected with DataValidationException; copying into an
        // ImmutableSet drops duplicate ids and keeps later changes to the caller's collection out.
        this.scenario = Validation.notNull(scenario);
        this.customFieldIds = ImmutableSet.copyOf(Validation.notNull(customFieldIds));
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public long getPlanId()
    {
        return scenario.getPlanId();
    }

    public ImmutableSet<Long> getCustomFieldIds()
    {
        return customFieldIds;
    }
}
