/*
 * Immutable batch of per-field requests for one plan.
 */
package com.atlassian.rm.jpo.core.plancustomfield.data;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class PlanCustomFieldBatchOperationRequest
{
    private final long planId;
    private final ImmutableList<PlanCustomFieldRequest> requests;

    public PlanCustomFieldBatchOperationRequest(final long planId, final List<PlanCustomFieldRequest> requests)
    {
        this.planId = planId;
        // ImmutableList.copyOf fails on a null list or null element and keeps order and
        // duplicates, so the service can see repeated ids.
        this.requests = ImmutableList.copyOf(requests);
    }

    public long getPlanId()
    {
        return planId;
    }

    public ImmutableList<PlanCustomFieldRequest> getRequests()
    {
        return requests;
    }
}
